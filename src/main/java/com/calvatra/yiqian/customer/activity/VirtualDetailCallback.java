/*
 * Handles a page of the privilege principal records through PageReplyHandler. It passes the
 * activity's list view, list, adapter and empty view, reads its page number, steps back on failure
 * and wires the list listener after page 1.
 */
package com.calvatra.yiqian.customer.activity;

import com.calvatra.yiqian.customer.dto.VirtualDTO;

/**
 * Reply to MyVirtualDetailActivity's records page {resultCode, resultMessage, responseObject},
 * shown as PageReplyHandler says; page 1 wires pulling and loading (setListListener).
 */
class VirtualDetailCallback extends PageReplyHandler<VirtualDTO> {

	private final MyVirtualDetailActivity activity;

	VirtualDetailCallback(MyVirtualDetailActivity activity) {
		super(activity, activity.listView, activity.virtualList, activity.adapter, activity.emptyView,
				VirtualDTO.class);
		this.activity = activity;
	}

	@Override
	int page() {
		// The page comes from pageNumber on the activity, which the list listener changes.
		return activity.pageNumber;
	}

	@Override
	void pageFailed() {
		// A failed page steps pageNumber back by one, for example from 3 to 2, so the count
		// matches the pages shown.
		activity.pageNumber--;
	}

	@Override
	void firstPageShown() {
		// setListListener is called once page 1 is shown.
		activity.setListListener();
	}
}
