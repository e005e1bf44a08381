/*
 * One printable job; PrintManager's worker calls onPrint with the bound service.
 */
package com.drarilor.waimai_business.printer;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public interface PrintTask {
	void onPrint(IWoyouService prienterService, ICallback callback);
}
