// Stand-in for the market app's billing service interface (normally made from its AIDL file). Only
// an in-process service is reached: what answers it is the stand-in store under stubs/host.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {
		/** The service itself when the binder is one in this process, else null. */
		public static IMarketBillingService asInterface(IBinder binder) {
			return binder instanceof IMarketBillingService ? (IMarketBillingService) binder : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
