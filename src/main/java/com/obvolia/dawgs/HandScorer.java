/*
 * Deals and scores five-card hands kept in the application's cards array, where each card is a dog
 * type times ten plus a size code, and is negative when folded. dealCards redraws every positive
 * slot. scoreHand ranks the type groups and multiplies the rank's base prize by the cards' point
 * values. When asked, it also stores the masked result as pending spins.
 */
package com.obvolia.dawgs;

import com.obvolia.dawgs.util.DawgsApplication;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

public final class HandScorer {
    /**
     * Secure pseudo-random number generator
     */
    public SecureRandom random = null;
    
    public HandScorer() {
    	try {
    		random = SecureRandom.getInstance("SHA1PRNG");
    	} catch (NoSuchAlgorithmException ex) {
    		random = new SecureRandom();
    	}
    }
        
    public final void dealCards(DawgsApplication settings)
    {
        for(int i = 0; i < 5; ++ i) {
            if(settings.cards[i] > 0) {
                // Type is 10 to 60. Each size roll runs only if the one before missed: 1 in 11
                // gives 2, then 1 in 24 gives 3, 1 in 32 gives 4, 1 in 40 gives 5, 1 in 35 gives
                // 0, else 1.
                int dog = (random.nextInt(6) + 1) * 10;
                int roll = random.nextInt(11) + 1;
                int sizeCode = 1;
                if (roll == 5) {
                	sizeCode = 2;
                } else {
                	roll = random.nextInt(24) + 1;
                	if (roll == 12) {
                		sizeCode = 3;
                	} else {
                    	roll = random.nextInt(32) + 1;                		
                    	if (roll == 17) {
                    		sizeCode = 4;
                    	} else {
                    		roll = random.nextInt(40) + 1;                		
                    		if (roll == 20) {
                    			sizeCode = 5;
                    		} else {
                    			roll  = random.nextInt(35) + 1;
                    			if (roll == 17) {
                    				sizeCode = 0;
                    			}
                    		}
                    	}
                	}
                }
                settings.cards[i] = dog + sizeCode;
            }
        }
    }
    
    public static float pointValue(int face) {
    	// Uses the last digit of the absolute value, with 0 counting as half: -43 gives 3, 30
    	// gives 0.5.
    	face = Math.abs(face) % 10;
    	return face == 0 ? 0.5f : face;
    }

    public final int scoreHand(DawgsApplication settings, boolean makePending)
    {	
    	int[] typeRank = new int[5];
    	float[] pointValue = new float[5];
    	for (int i = 0; i < 5; i++) {
    		boolean folded = settings.cards[i] < 0;
    		typeRank[i] = Math.abs(settings.cards[i]) / 10;
    		pointValue[i] = pointValue(settings.cards[i]);
    		
    		// Without makePending only folded cards count; the rest fall into rank 0, which the
    		// sort and the ranking skip.
    		if (!makePending && !folded) {
    			typeRank[i] = 0;
    			pointValue[i] = 1.0f;
    		}
    	}

    	int[] count = new int[7];
    	float score = 1;
    	for(int i = 0; i < 5; i++) {
    		++count[typeRank[i]];
    		score *= pointValue[i];
    	}
    	
    	// The largest type group lands at count[6]. Example: -31,-32,-33,-51,-52 group as 3 and 2,
    	// giving rank 4 and 1000 times 1*2*3*1*2, so 12000.
    	Arrays.sort(count, 1, 7);
    	int result = 1;
    	switch (count[6]) {
    	case 2:
    		result = count[5] == 2 ? 2 : 1; // two of another pair?
    		break;
    	case 3:
    		result = count[5] == 2 ? 4 : 3; // one pair?
    		break;
    	case 4:
    		result = 5;
    		break;
    	case 5:
    		result = 6;
    		break;
    	default:
    		result = 0;
    		break;
    	}
    	settings.lastResult = result;
    	
    	switch (settings.lastResult) {
    	case 1: result = 100; break;
    	case 2: result = 250; break;
    	case 3: result = 500; break;
    	case 4: result = 1000; break;
    	case 5: result = 1500; break;
    	case 6: result = 5000; break;
    	default: result = 0; break;
    	}
    	
    	if (makePending) {
    		// scramble the score a bit for storage
    		DawgsApplication.getInstance().pendingSpins = ((int)(result * score)) ^ 0x7cd3;
    	}
    	
    	return (int)(result * score);
    }
    
    public static int savedScore() {
    	return DawgsApplication.getInstance().seed ^ 0x7cd3;
    }
}
