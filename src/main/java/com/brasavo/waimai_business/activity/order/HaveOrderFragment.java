package com.brasavo.waimai_business.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseFragment;
import com.brasavo.waimai_business.adapter.OrderListAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.Deal;
import com.brasavo.waimai_business.domain.StoreOrder;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 待处理订单界面
 */
public class HaveOrderFragment extends BaseFragment implements BaseInitData, Deal {
    private static List<StoreOrder> items;
    private static OrderListAdapter mAdapter;
    private BaseClient client = new BaseClient();
    private EptyLayout mEptyLayout;
    private MyPullToRefreshView mMyPullToRefreshView;


    @Override
    public void onResume() {
        super.onResume();
        initData("down");
    }

    public HaveOrderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        mAdapter = new OrderListAdapter(getActivity(), items, "pay", this);
        mAdapter.setType(1);
    }

    public static void undateRemoveItem() {
        items.remove(OrderListAdapter.currentSelectPosition);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orderdetail, null, false);
        mMyPullToRefreshView = (MyPullToRefreshView) view.findViewById(R.id.listview);
        mMyPullToRefreshView.setAdapter(mAdapter);
        mMyPullToRefreshView.addFooter();

        mMyPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mMyPullToRefreshView.setStart(0);
                HaveOrderFragment.this.initData("down");
            }
        });

        mMyPullToRefreshView.setOnLastItemVisibleListener(new ILstItemVisibleListener(this) {
            @Override
            public void onLastItemVisible() {
                super.onLastItemVisible(mMyPullToRefreshView);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEptyLayout = new EptyLayout(getActivity(), mMyPullToRefreshView, this);
        initData("down");
    }

    @Override
    public void onFail(HttpException exception, String strMsg) {
    }

    @Override
    public void initData(Object obj) {
        if (obj != null && obj.toString().equals("down")) {
            mEptyLayout.showLoading();
        }
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("merchantId", App.getMerchantId());
        params.put("state", "pay");
        if (mMyPullToRefreshView.getStart(obj) == 0) {
            params.put("start", 0);
        } else {
            params.put("start", mMyPullToRefreshView.getStart(obj));
        }
        params.put("num", mMyPullToRefreshView.getNum());
        client.httpRequest(getActivity(), "https://shop.example/ci/orderController.do?getMerchantOrderListByMerchantId", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    List<StoreOrder> listAdd = JsonUtil.getRootList((String) object, new TypeToken<List<StoreOrder>>() {
                    });
                    mMyPullToRefreshView.notifyDataSetChange(obj, listAdd, mAdapter, mEptyLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                    mEptyLayout.showError(mMyPullToRefreshView, obj);
                }
            }

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException exception, String strMsg) {
				mEptyLayout.showError(mMyPullToRefreshView,obj);
			}

		});
    }



    @Override
    public void onSuccess(Object object,int pos, boolean remove) {
        try {
            if (JsonUtil.getRootValueByAction(object.toString(), "stateCode").equals("00")) {

                if (remove) {
                    mAdapter.getList().remove(pos);
                }
                mAdapter.notifyDataSetChanged();
                if (mAdapter.getList().isEmpty()) {
                    mEptyLayout.showEmpty();
                }
                initData("down");
                ToastManager.showShortText(getActivity(), "处理成功");
            } else {
                ToastManager.showShortText(getActivity(), "处理失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastManager.showShortText(getActivity(), "处理失败");
        }
    }
}
