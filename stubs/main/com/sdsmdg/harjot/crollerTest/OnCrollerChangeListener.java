// Stand-in for Croller's OnCrollerChangeListener (com.sdsmdg.harjot.crollerTest, not served by any
// registry): hears the dial being turned.
package com.sdsmdg.harjot.crollerTest;

public interface OnCrollerChangeListener {
	void onProgressChanged(Croller croller, int progress);

	void onStartTrackingTouch(Croller croller);

	void onStopTrackingTouch(Croller croller);
}
