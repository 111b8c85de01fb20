/*
 * Shows one menu category's goods for one of three inventory screens, chosen by the tag argument,
 * fetching them from the server page by page. The first page is requested by lazyLoad only once
 * the view exists and the fragment is visible, and later pages come from the list's load-more
 * callback. Each page is appended to one list, given the host screen's depart type and a default
 * unit price entry, and merged with the goods already selected on that screen. Tapping a goods
 * item opens that screen's unit-choice dialog, which receives the same selected-goods list.
 */
package com.tallavan.miposboss.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.adapter.SecondCategoryListAdapter;
import com.tallavan.miposboss.base.BaseFragment;
import com.tallavan.miposboss.bean.MenuBean;
import com.tallavan.miposboss.bean.MenuUnitPrice;
import com.tallavan.miposboss.bean.RequestResult;
import com.tallavan.miposboss.bean.SecondCategoryGoods;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.http.GsonRequest;
import com.tallavan.miposboss.interfaces.OnItemClickListener;
import com.tallavan.miposboss.ui.InventoryActivity;
import com.tallavan.miposboss.ui.InventoryOutActivity;
import com.tallavan.miposboss.ui.InventoryPutActivity;
import com.tallavan.miposboss.util.Utils;
import com.tallavan.miposboss.widget.MultiStateView;
import com.tallavan.miposboss.widget.MultiStateView.ViewState;
import com.tallavan.miposboss.widget.shoptagdialog.ShopTagDiglog;
import com.tallavan.miposboss.widget.shoptagdialog.ShopTagOutDiglog;
import com.tallavan.miposboss.widget.shoptagdialog.ShopTagPutDiglog;
import com.tallavan.miposboss.widget.shoptagdialog.tabGround.TagBean;
import com.tallavan.miposboss.widget.shoptagdialog.tabGround.TagContainerLayout;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondCategoryListFragment extends BaseFragment {
	/**
	 * Inflated once and kept, so returning to the fragment reuses the same views and loaded data.
	 */
	private View view;
	private Activity activity;
	/**
	 * Gson target type for the response, rebuilt before every request.
	 */
	private Type DEFAULT_TYPE;
	private MultiStateView multiStateView;
	/**
	 * tag is compared against three inventory activity names and picks both the depart type copied
	 * onto goods and the dialog shown on tap.
	 */
	private String menuTypeId, tag;
	private XRecyclerView recyclerView;
	/**
	 * Grows by one page per response and is the list the adapter displays.
	 */
	private List<SecondCategoryGoods> secondCategoryGoodses = new ArrayList<>();
	private SecondCategoryListAdapter secondCategoryListAdapter;
	private GsonRequest request;
	private String storeId;
	private Map<String, String> para = new HashMap<>();
	/**
	 * hasMore turns false once a page returns under 10 items; pageNo is the page the next request
	 * asks for.
	 */
	private boolean hasMore = true;
	private int pageNo = 1;
	private List<String> names = new ArrayList<>();
	private boolean isPrepared;
	/**
	 * Set after the first page has been applied, which stops lazyLoad from loading again.
	 */
	private boolean mHasLoadedOnce;
	/**
	 * Goods already selected on the host screen; entries matching loaded goods are replaced by
	 * those goods objects, and the list is passed on to the dialogs.
	 */
	private List<SecondCategoryGoods> inventoryGoodsList;
	private List<MenuBean> menus;


	public static SecondCategoryListFragment newInstance(String menuTypeId, List<SecondCategoryGoods> list, String tag) {
		SecondCategoryListFragment fragment = new SecondCategoryListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("menuTypeId", menuTypeId);
		bundle.putString("tag", tag);
		// The cast needs an ArrayList of Parcelable goods; any other List type fails here with a
		// ClassCastException.
		bundle.putParcelableArrayList("inventoryGoodsList", (ArrayList<? extends Parcelable>) list);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			menuTypeId = bundle.getString("menuTypeId");
			tag = bundle.getString("tag");
			inventoryGoodsList = bundle.getParcelableArrayList("inventoryGoodsList");
		}
		// Needs a signed-in store; this id goes into every request and into the keys of the saved
		// selection lists.
		storeId = BossHelperApplication.store.getStoreId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_category_list, container, false);
			multiStateView = view.findViewById(R.id.multiStateView);
			recyclerView = view.findViewById(R.id.rv_state);


			initView();

			// lazyLoad returns early when the fragment is not yet visible, so loading waits for a
			// later lazyLoad call.
			isPrepared = true;
			lazyLoad();
		}
		// The kept view may still be attached to the previous container, and a view with a parent
		// cannot be returned again.
		ViewGroup vp = (ViewGroup) view.getParent();
		if (vp != null) {
			vp.removeView(view);
		}
		return view;
	}


	/**
	 * 初始化view的各控件
	 */
	private void initView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Only load-more paging is used, which is why onRefresh is left empty.
		recyclerView.setPullRefreshEnabled(false);
	}

	/**
	 * 加载页面数据
	 */
	private void initData() {
		querysGoods();

	}

	/**
	 * 初始化监听事件
	 */
	private void initEvent() {

		// Registered inside lazyLoad after the first request, so load-more cannot start before the
		// first page is requested.
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Once a short page has arrived no further request is made.
				if (hasMore) {
					querysGoods();

				}
			}
		});

	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		//填充各控件的数据
		initData();

		//设置监听
		initEvent();
	}

	/**
	 * 获取商品数据
	 */
	private void querysGoods() {

		// para is cleared and refilled each time so only the current store, category and page are
		// sent.
		DEFAULT_TYPE = new TypeToken<RequestResult<List<SecondCategoryGoods>>>() {
		}.getType();
		para.clear();
		para.put("storeId", storeId);
		para.put("menuTypeId", menuTypeId);
		para.put("pageNo", String.valueOf(pageNo));
		requestNetwork("PosMenuV2Controller", "list", para);

	}

	private void requestNetwork(String controller, final String cmd, Map<String, String> params) {
		request = new GsonRequest<>(Config.REAL_URL2, new Response.Listener<RequestResult>() {
			@Override
			public void onResponse(RequestResult response) {
				// Code "1" means success; "list" is the only command this fragment sends.
				if (response.code.equals("1")) {
					if (cmd.equals("list")) {
						// Pages hold at most 10 items: 10 items move pageNo from 1 to 2, while 7
						// items mark the end and switch off load-more; a last page of exactly 10
						// costs one more request that returns 0 items.
						if (((List<SecondCategoryGoods>) response.data).size() >= 10) {
							pageNo++;
						} else {
							hasMore = false;
							recyclerView.setNoMore(true);
							recyclerView.setLoadingMoreEnabled(false);

						}
						setMenuListAdapter((List<SecondCategoryGoods>) response.data);
					}
				} else {
					// On failure the load-more spinner is stopped and the empty view is shown only
					// if no page has loaded yet.
					showToast(response.message);
					recyclerView.loadMoreComplete();
					ViewState state = ViewState.CONTENT;
					if (secondCategoryGoodses.size() > 0) {
						state = ViewState.CONTENT;
					} else {
						state = ViewState.EMPTY;
					}

					multiStateView.setViewState(state);

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors are handled like server failures: the spinner is stopped and
				// already loaded goods stay visible.
				error.printStackTrace();
				showToast(R.string.error_retry);
				recyclerView.loadMoreComplete();
				MultiStateView.ViewState state;
				if (secondCategoryGoodses.size() > 0) {
					state = ViewState.CONTENT;
				} else {
					state = ViewState.EMPTY;
				}

				multiStateView.setViewState(state);
			}
		}, DEFAULT_TYPE);
		// The controller, command and parameters are added to the request before it is queued
		// through the application together with this fragment.
		request.addRequestMap(controller, cmd, params);
		BossHelperApplication.addRequest(request, this);
	}


	private void setMenuListAdapter(List<SecondCategoryGoods> list) {
		// The loop below walks the whole list, not just the new page, so earlier pages pass
		// through it again on every response.
		secondCategoryGoodses.addAll(list);

		//如果取回来的商品所属库存操作属于哪一个类型的操作，即修改库存商品集合里面的库存类型字段信息
		for (int i = 0; i < secondCategoryGoodses.size(); i++) {
			SecondCategoryGoods goodsBean = secondCategoryGoodses.get(i);
			// The depart type is read from the matching host activity's static fields and written
			// onto every item on each pass.
			if ("InventoryActivity".equals(tag)) {
				goodsBean.setDepartTypeID(InventoryActivity.DepartTypeID);
				goodsBean.setDepartTypeName(InventoryActivity.DepartTypeName);
			} else if ("InventoryOutActivity".equals(tag)) {
				goodsBean.setDepartTypeID(InventoryOutActivity.DepartTypeID);
				goodsBean.setDepartTypeName(InventoryOutActivity.DepartTypeName);
			} else if ("InventoryPutActivity".equals(tag)) {
				goodsBean.setDepartTypeID(InventoryPutActivity.DepartTypeID);
				goodsBean.setDepartTypeName(InventoryPutActivity.DepartTypeName);
			}
			//如果规格价格列表为空，将默认的单价加入到其中
			if (goodsBean.getMenuUnitPriceList() == null) {
				goodsBean.setMenuUnitPriceList(new ArrayList<MenuUnitPrice>());
			}
			if (goodsBean.getMenuUnitPriceList().size() == 0) {
				MenuUnitPrice menuUnitPrice = new MenuUnitPrice();
				menuUnitPrice.setMenuPrice0(goodsBean.getMenuPrice0());
				menuUnitPrice.setMenuPrice1(goodsBean.getMenuPrice1());
				menuUnitPrice.setMenuPrice3(goodsBean.getMenuPrice3());
				menuUnitPrice.setStockNumber(goodsBean.getStockNumber());
				menuUnitPrice.setMenuUnit2(goodsBean.getMenuUnit());
				menuUnitPrice.setMenuID(goodsBean.getMenuID());
				menuUnitPrice.setMenuUnit("");
				menuUnitPrice.setDefaultMenuPrice0(goodsBean.getDefaultMenuPrice0());
				goodsBean.getMenuUnitPriceList().add(menuUnitPrice);
			}

			// A selected item with the same menu id passes its actual stock, out stock and
			// modified price to the loaded item entry by entry, and is then replaced in the same
			// position by the loaded object, so both lists share it.
			for (int j = 0; j < inventoryGoodsList.size(); j++) {
				//判断该商品id是否已存在所选择的列表中，已存在的需要复制过去
				if (inventoryGoodsList.get(j).getMenuID().equals(goodsBean.getMenuID())) {

					// After that replacement the next pass meets the same object here and skips
					// the copy.
					if (inventoryGoodsList.get(j) == goodsBean) {//如果是同一个对象，不做任何操作
						continue;
					}

					//库存信息复制过来，前提是规格数量保持一致，如果不一致则放弃所有库存数据。
					if (inventoryGoodsList.get(j).getMenuUnitPriceList().size() != goodsBean.getMenuUnitPriceList().size()) {
						inventoryGoodsList.clear();
						Utils.saveList(getActivity(), "inventoryGoodsList_1_" + storeId, inventoryGoodsList);
						Utils.saveList(getActivity(), "inventoryGoodsList_2_" + storeId, inventoryGoodsList);
						Utils.saveList(getActivity(), "inventoryGoodsList_3_" + storeId, inventoryGoodsList);
						break;
					}
					for (int k = 0; k < goodsBean.getMenuUnitPriceList().size(); k++) {

						goodsBean.getMenuUnitPriceList().get(k).setActualStockNumber(inventoryGoodsList.get(j).getMenuUnitPriceList().get(k).getActualStockNumber());
						goodsBean.getMenuUnitPriceList().get(k).setOutStockNumber(inventoryGoodsList.get(j).getMenuUnitPriceList().get(k).getOutStockNumber());
						goodsBean.getMenuUnitPriceList().get(k).setModifyMenuPrice0(inventoryGoodsList.get(j).getMenuUnitPriceList().get(k).getModifyMenuPrice0());

					}

					inventoryGoodsList.remove(j);
					inventoryGoodsList.add(j, goodsBean);

				}
			}
		}
		mHasLoadedOnce = true;

		// The adapter is created once around secondCategoryGoodses; later pages only need
		// notifyDataSetChanged.
		if (secondCategoryListAdapter == null) {
			secondCategoryListAdapter = new SecondCategoryListAdapter(secondCategoryGoodses, getContext());
			recyclerView.setAdapter(secondCategoryListAdapter);
			secondCategoryListAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// Tags come only from unit entries that have a price code, so the default
					// entry built above adds no tag; duplicate units are dropped using TagBean's
					// equals.
					List<TagBean> tagBeanList = new ArrayList<>();
					List<MenuUnitPrice> list = secondCategoryGoodses.get(position).getMenuUnitPriceList();
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getMenuUnitPriceCode() != null) {
								TagBean tagBean = new TagBean(list.get(i).getMenuUnit(), 0, 0);
								if (!tagBeanList.contains(tagBean)) {
									tagBeanList.add(tagBean);
								}
							}

						}
					}

					//判断当前所在的tab页，并显示tag信息
					if ("InventoryActivity".equals(tag)) {
						new ShopTagDiglog.Builder(getActivity())
								.setBanViewColor(new TagContainerLayout.ViewColor())
								.setDefaultViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(getActivity(), R.color.backGroundColor), 0, ContextCompat.getColor(getActivity(), R.color.textColor)))
								.setClickViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(getActivity(), R.color.blue_d7e6fc), 0, ContextCompat.getColor(getActivity(), R.color.blue_4d94fd)))
								.setTagBean(tagBeanList).setGoodsBean(secondCategoryGoodses.get(position))
								.setInventoryGoodsList(inventoryGoodsList)
								.create().show();
					} else if ("InventoryOutActivity".equals(tag)) {
						new ShopTagOutDiglog.Builder(getActivity())
								.setBanViewColor(new TagContainerLayout.ViewColor())
								.setDefaultViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(getActivity(), R.color.backGroundColor), 0, ContextCompat.getColor(getActivity(), R.color.textColor)))
								.setClickViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(getActivity(), R.color.blue_d7e6fc), 0, ContextCompat.getColor(getActivity(), R.color.blue_4d94fd)))
								.setTagBean(tagBeanList).setGoodsBean(secondCategoryGoodses.get(position))
								.setInventoryGoodsList(inventoryGoodsList)
								.create().show();
					} else if ("InventoryPutActivity".equals(tag)) {
						new ShopTagPutDiglog.Builder(getActivity())
								.setBanViewColor(new TagContainerLayout.ViewColor())
								.setDefaultViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(getActivity(), R.color.backGroundColor), 0, ContextCompat.getColor(getActivity(), R.color.textColor)))
								.setClickViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(getActivity(), R.color.blue_d7e6fc), 0, ContextCompat.getColor(getActivity(), R.color.blue_4d94fd)))
								.setTagBean(tagBeanList).setGoodsBean(secondCategoryGoodses.get(position))
								.setInventoryGoodsList(inventoryGoodsList)
								.create().show();
					}
				}
			});

		}

		// Stops the loading indicator, redraws the list and shows the empty view only when no
		// goods have loaded.
		recyclerView.loadMoreComplete();
		secondCategoryListAdapter.notifyDataSetChanged();

		MultiStateView.ViewState state;
		if (secondCategoryGoodses.size() > 0) {
			state = ViewState.CONTENT;
		} else {
			state = ViewState.EMPTY;
		}
		multiStateView.setViewState(state);


	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Uses reflection to set the support Fragment's private child fragment manager field
			// to null once the view is destroyed; if the field is missing or cannot be written,
			// the app fails with a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
