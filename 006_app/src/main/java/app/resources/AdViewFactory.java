/*
 * Builds the ad view that matches the type in a parameter bundle, giving it an AdRequestData for
 * its position and a shared image loader. It can also start loads for a list of position ids
 * through AdRequestManager. The image loader is static and shared by every view it creates. It is
 * created lazily on the first createAdView call, unless one was set through setImageLoaderService
 * beforehand.
 */
package app.resources;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qqpimsecure.model.AdRequestData;
import com.tencent.qqpimsecure.plugin.commontools.view.ad.AdvertiseView;
import com.tencent.qqpimsecure.plugin.commontools.view.ad.SingleSoftwareRecommandView;
import com.tencent.qqpimsecure.plugin.commontools.view.ad.ThreeAppAdView;
import com.tencent.qqpimsecure.plugin.commontools.view.ad.commonad.ComAdvertiseView;
import com.tencent.qqpimsecure.service.IconCache2;

import java.util.ArrayList;

public class AdViewFactory {

	private static AdViewFactory instance = null;

	/**
	 * Shared by every created view; setting it to null makes the next createAdView build a fresh
	 * IconCache2.
	 */
	private static IconCache2 mImageLoaderService;

	public static AdViewFactory getInstance() {
		if (instance == null) {
			synchronized (AdViewFactory.class) {
				if (instance == null) {
					instance = new AdViewFactory();
				}
			}
		}
		return instance;
	}

	private AdViewFactory() {

	}

	private void initImageLoader() {
		if (mImageLoaderService == null) {
			mImageLoaderService = new IconCache2();
		}
	}

	public void setImageLoaderService(IconCache2 imageLoaderService) {
		mImageLoaderService = imageLoaderService;
	}

	/**
	 * Returns null when context or param is null. Missing keys fall back to id -1, type -1 and
	 * non-random. Type 5 gives a three-app view, type 3 a single-recommendation view, and any
	 * other type, including the -1 default, gives a ComAdvertiseView.
	 */
	public AdvertiseView createAdView(int version, Context context,
			Bundle param, Bundle requireAdColumnIds) {
		if (param == null || context == null) {
			return null;
		}
		initImageLoader();
		int adId = param
				.getInt("OREKmA", -1);
		int adType = param
				.getInt("NJdLQQ", -1);
		boolean isRandom = param.getBoolean(
				"JXME3A", false);

		AdvertiseView mAdvertiseView = null;
		switch (adType) {
		case 5: // / 三图
		{
			ThreeAppAdView threeAdView = new ThreeAppAdView(context);
			threeAdView.setIsBatchLoadData(isRandom);

			AdRequestData adRequestData = new AdRequestData();
			adRequestData.positionId = adId;
			threeAdView.setAdRequestData(adRequestData);

			// When the keys are absent, the divider defaults to 0 and the right-arrow flag to 1.
			int divider = param.getInt("CEiYvg", 0);
			threeAdView.setDivider(divider);

			int isrightarrow = param.getInt("VG4wlw", 1);
			threeAdView.setBarRightArrow(isrightarrow);
			threeAdView.setImageLoaderService(mImageLoaderService);

			mAdvertiseView = (AdvertiseView) threeAdView;
			break;
		}
		case 3: {
			SingleSoftwareRecommandView singleSoftwareRecommandView = new SingleSoftwareRecommandView(
					context);
			mAdvertiseView = singleSoftwareRecommandView;

			AdRequestData adRequestData = new AdRequestData();
			adRequestData.positionId = adId;
			singleSoftwareRecommandView.setAdRequestData(adRequestData);

			singleSoftwareRecommandView
					.setImageLoaderService(mImageLoaderService);
			// Only ids 4000, 1001 and 10183000 get a preset style. The presets differ only in icon
			// size, 30 versus 40, and every other id keeps the view's defaults.
			switch (adId) {
			case 4000:
			case 1001:
				singleSoftwareRecommandView.mIsShowTitlebar = false;
				singleSoftwareRecommandView.mIconSize = 30;
				singleSoftwareRecommandView.mIsShowAdTips = true;
				singleSoftwareRecommandView.mMarginBetweenIconAndText = 0;
				singleSoftwareRecommandView.mButtonType = 1;
				singleSoftwareRecommandView.mTitleViewType = "c_black";
				singleSoftwareRecommandView.mSubTitleViewType = "e_gray";
				singleSoftwareRecommandView.mIsLongDivision = true;
				break;
			case 10183000:
				singleSoftwareRecommandView.mIsShowTitlebar = false;
				singleSoftwareRecommandView.mIconSize = 40;
				singleSoftwareRecommandView.mIsShowAdTips = true;
				singleSoftwareRecommandView.mMarginBetweenIconAndText = 0;
				singleSoftwareRecommandView.mButtonType = 1;
				singleSoftwareRecommandView.mTitleViewType = "c_black";
				singleSoftwareRecommandView.mSubTitleViewType = "e_gray";
				singleSoftwareRecommandView.mIsLongDivision = true;

				break;

			default:
				break;
			}
			// If initView throws anything, the call returns null rather than a half-built view.
			try {
				singleSoftwareRecommandView.initView(context);
			} catch (Throwable e) {
				mAdvertiseView = null;
			}
			break;
		}
		default: {
			ComAdvertiseView comAdvertiseView = new ComAdvertiseView(context);
			mAdvertiseView = comAdvertiseView;
			// With no id in the bundle the view gets no request data; otherwise it asks for 5
			// items limited to the type filter list 1, 3 and 4.
			if (adId != -1) {
				AdRequestData adRequestData = new AdRequestData();
				adRequestData.positionId = adId;
				adRequestData.itemCount = 5;
				ArrayList<Integer> svrFilterList = new ArrayList<Integer>();
				svrFilterList
						.add(1);
				svrFilterList
						.add(3);
				svrFilterList
						.add(4);
				adRequestData.adTypeFilter = svrFilterList;
				comAdvertiseView.setAdRequestData(adRequestData);
			}
			comAdvertiseView.setImageLoaderService(mImageLoaderService);
			break;
		}
		}
		return mAdvertiseView;
	}

	/**
	 * idList must be non-null. Each id becomes a request that carries only its position, and an
	 * empty list sends nothing because requestAds returns early.
	 */
	public void requestAdsByIds(ArrayList<Integer> idList) {
		ArrayList<AdRequestData> requestDatas = new ArrayList<AdRequestData>();
		for (Integer id : idList) {
			AdRequestData requestData = new AdRequestData();
			requestData.positionId = id;
			requestDatas.add(requestData);
		}
		AdRequestManager.getInstance().requestAds(requestDatas);
	}

}
