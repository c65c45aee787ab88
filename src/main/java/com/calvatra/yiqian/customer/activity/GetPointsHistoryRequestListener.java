/*
 * Binds PageReplyHandler to MyPointsDetailActivity: the page number lives in the activity's
 * currentPage, and the list, rows, adapter and no-data view are the activity's own.
 */
package com.calvatra.yiqian.customer.activity;

import com.calvatra.yiqian.customer.dto.PointsInfoDTO;

/**
 * Reply to MyPointsDetailActivity's history page {resultCode, resultMessage, responseObject},
 * shown as PageReplyHandler says; page 1 wires pulling and loading (setListListener).
 */
class GetPointsHistoryRequestListener extends PageReplyHandler<PointsInfoDTO> {

	private final MyPointsDetailActivity activity;

	GetPointsHistoryRequestListener(MyPointsDetailActivity activity) {
		super(activity, activity.pointsListView, activity.pointsList, activity.adapter, activity.noDataView,
				PointsInfoDTO.class);
		this.activity = activity;
	}

	@Override
	int page() {
		return activity.currentPage;
	}

	@Override
	void pageFailed() {
		// Called only for pages past 1, so the next load-more asks for the same page again.
		activity.currentPage--;
	}

	@Override
	void firstPageShown() {
		activity.setListListener();
	}
}
