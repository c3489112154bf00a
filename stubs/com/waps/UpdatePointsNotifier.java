/* Stand-in for the points service's callback (the service is not rebuilt): how a balance is reported. */
package com.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
