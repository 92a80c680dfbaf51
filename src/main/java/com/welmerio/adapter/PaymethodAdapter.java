/*
 * Supplies the rows of a list of payment choices, each showing a PayData's name and an icon chosen
 * from its paychar code. getCount reports the size of the list given to the constructor, and
 * getView builds or reuses a row for one position. Layout, view ids and drawables are looked up by
 * name through AppConfig.resourceId instead of compile-time resource ids.
 */
package com.welmerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerio.config.AppConfig;
import com.welmerio.model.PayData;

import java.util.List;

/**
 * 支付列表数据适配
 *
 */
public class PaymethodAdapter extends BaseAdapter {

    private Context context;
    private List<PayData> list;

    public PaymethodAdapter(Context context, List<PayData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {
        Item itemView;
        // A null mView means there is no recycled row, so the cxw_payitem layout is inflated and
        // its two views are found once and kept in an Item stored as the row's tag. A reused row
        // gets them back from that tag without searching again.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(
                    AppConfig.resourceId(context, "cxw_payitem", "layout"),
                    null);
            itemView = new Item();
            itemView.cxwpayimge = (ImageView) mView.findViewById(AppConfig
                    .resourceId(context, "cxwpayimage", "id"));
            itemView.cxwpayname = (TextView) mView.findViewById(AppConfig
                    .resourceId(context, "cxwpayname", "id"));
            mView.setTag(itemView);
        } else {
            itemView = (Item) mView.getTag();
        }
        PayData mpayData = list.get(position);
        // String.valueOf shows a null name as the text "null" instead of throwing.
        itemView.cxwpayname.setText(String.valueOf(mpayData.getPayname()));
        // getPaychar is compared by calling equals on it, so a null code throws here. The two
        // alipay codes share one icon and the two wechat codes share another, so "alipayh5" also
        // gets cxw_alipay. Any unmatched code falls to cxw_platform.
        if(mpayData.getPaychar().equals("alipaywap")){
            itemView.cxwpayimge.setBackgroundResource(AppConfig
                    .resourceId(context, "cxw_alipay", "drawable"));
        } else if(mpayData.getPaychar().equals("wechat")){
            itemView.cxwpayimge.setBackgroundResource(AppConfig
                    .resourceId(context, "cxw_wechat", "drawable"));
        } else if(mpayData.getPaychar().equals("deposit")){
            itemView.cxwpayimge.setBackgroundResource(AppConfig
                    .resourceId(context, "cxw_deposit", "drawable"));
        } else if(mpayData.getPaychar().equals("credit")){
            itemView.cxwpayimge.setBackgroundResource(AppConfig
                    .resourceId(context, "cxw_credit", "drawable"));
        } else if(mpayData.getPaychar().equals("alipayh5")){
            itemView.cxwpayimge.setBackgroundResource(AppConfig
                    .resourceId(context, "cxw_alipay", "drawable"));
        } else if(mpayData.getPaychar().equals("wechath5")){
            itemView.cxwpayimge.setBackgroundResource(AppConfig
                    .resourceId(context, "cxw_wechat", "drawable"));
        } else{
            itemView.cxwpayimge.setBackgroundResource(AppConfig
                    .resourceId(context, "cxw_platform", "drawable"));
        }
        return mView;
    }
    
    /**
     * Holder for the row's views, so getView fills a recycled row without repeating findViewById.
     */
    class Item {
        private ImageView cxwpayimge;

        private TextView cxwpayname;
    }

}
