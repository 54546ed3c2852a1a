package com.belvatro.security.plugin.ctnetwarn.netwarn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.framework.utils.DateTimeUtil;
import com.belvatro.security.plugin.ctnetwarn.R;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnLogUtil;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnManager;
import com.belvatro.security.plugin.ctnetwarn.fg.PiCtNetwarn;
import com.belvatro.security.plugin.ctnetwarn.fg.bean.NetwarnListItem;
import com.belvatro.security.plugin.ctnetwarn.image.ImageLoader;

import meri.pluginsdk.PluginIntent;

import tcs.BaseItemData;
import app.resources.StatReporter;

import uilib.components.QImageView;
import uilib.components.QProgressBar;
import uilib.components.QTextView;
import uilib.components.item.ItemView;
import uilib.frame.ResUtil;

/**
 * Row view for one warning entry; type 0 opens the detail page, type 1 a web page, and type 2 rows
 * are not clickable.
 */
public class NetwarnListItemView implements ItemView<NetwarnListItemData> {

    private Context mContext;

    QImageView pictureView;
    QImageView defaultIcon;
    QProgressBar progressBar;
    QImageView iconView;
    QTextView timeView;
    QTextView titleView;
    QTextView summaryView;
    QTextView actionView;
    LinearLayout clickArea;
    LinearLayout extraLayout;//预警消息额外的展示区域

    public NetwarnListItemView(Context context){
        mContext = context;
    }

    @Override
    public void updateView(BaseItemData dt) {
        bindData((NetwarnListItemData)dt);
    }

    @Override
    public View createView() {
        View view = ResUtil.inflate(mContext, R.layout.e,null);

        iconView = (QImageView) PluginResUtil.findView(view,R.id.o);
        pictureView = (QImageView) PluginResUtil.findView(view,R.id.s);
        progressBar = (QProgressBar) PluginResUtil.findView(view,R.id.t);
        defaultIcon = (QImageView) PluginResUtil.findView(view,R.id.u);
        clickArea = (LinearLayout) (view.findViewById(R.id.q));
        extraLayout = (LinearLayout) (view.findViewById(R.id.r));
        titleView = (QTextView) PluginResUtil.findView(view,R.id.v);
        actionView = (QTextView) PluginResUtil.findView(view,R.id.w);
        summaryView = (QTextView) PluginResUtil.findView(view,R.id.x);
        timeView = (QTextView) PluginResUtil.findView(view,R.id.y);
        return view;
    }

    @Override
    public void bindData(NetwarnListItemData dt) {
        // The listener captures this item, so each rebind replaces the click target of a reused
        // row.
        final NetwarnListItem item = (NetwarnListItem)dt.data;
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored new mark; for type 0 the item's own newFlag stays 1 until the
                // list reloads.
                if(item.newFlag == 1){
                    //消除红点
                    NetwarnManager.getInstance().clearNew(item.id);
                }

                if(item.type == 0){
                    //统计
                    UHAnalytics.changeDataCount("wlyj_5");
                    StatReporter.report(PiInstance.getPluginContext(502), 383034, 4);
                    // The time range is formatted here and passed as text for the detail page to
                    // show.
                    PluginIntent intent = new PluginIntent(32899074);
                    intent.putExtra("id",item.id);
                    intent.putExtra("time",NetwarnLogUtil.formatTimeRange(mContext, item.beginTime, item.endTime));
                    // New entries start for result with request 100 so the list reloads on return;
                    // other entries start plainly.
                    if(item.newFlag == 1){
                        intent.putExtra("new",true);
                        PiCtNetwarn.getInstance().startForResult(intent,100,false);
                    }else{
                        PiCtNetwarn.getInstance().start(intent,false);
                    }

                }else if(item.type == 1){
                    //统计
                    UHAnalytics.changeDataCount("wlyj_3");
                    StatReporter.report(PiInstance.getPluginContext(502), 383032, 4);
                    PluginIntent intent = new PluginIntent(32899075);
                    // An empty url is left out, and an empty title falls back to a fixed caption.
                    if(!TextUtils.isEmpty(item.url)){
                        intent.putExtra("url",item.url);
                    }
                    if(!TextUtils.isEmpty(item.title)){
                        intent.putExtra("wtitle",item.title);
                    }else{
                        intent.putExtra("wtitle","网络预警病毒播报");
                    }
                    intent.putExtra("SendSecondReq",true);
                    if(item.newFlag == 1){
                        //跳转前改变状态
                        item.newFlag = 0;
                        PiCtNetwarn.getInstance().startForResult(intent,100,false);
                    }else{
                        PiCtNetwarn.getInstance().start(intent,false);
                    }
                }else if(item.type == 2){

                }
            }
        });

        // The icon shows whether the entry is still marked new.
        if(item.newFlag == 1){
            iconView.setBackgroundDrawable(ResUtil.getDrawable(mContext,R.drawable.p));
        }else{
            iconView.setBackgroundDrawable(ResUtil.getDrawable(mContext,R.drawable.q));
        }

        // Styles and visibility are reset on every bind because rows are reused across types.
        summaryView.setTextStyleByName("d_black");
        timeView.setTextStyleByName("f_gray");
        actionView.setTextStyleByName("c_blue");

        // Type 2 rows show the action text instead of the time and disable the click area.
        if(item.type == 2){
            actionView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
            clickArea.setEnabled(false);
        }else{
            actionView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            clickArea.setEnabled(true);
        }

        // Only type 1 rows show the extra picture area and a white title.
        if(item.type != 1){
            extraLayout.setVisibility(View.GONE);
            titleView.setTextStyleByName("c_blue");
        }else{
            extraLayout.setVisibility(View.VISIBLE);
            titleView.setTextStyleByName("c_white");

            // An image URL without http shows the default icon and skips loading.
            if(TextUtils.isEmpty(item.imageUrl) || !item.imageUrl.contains("http")){
                pictureView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                defaultIcon.setVisibility(View.VISIBLE);
                defaultIcon.setBackgroundDrawable(ResUtil.getDrawable(mContext, R.drawable.n));
            }else{
                // While loading, only the progress bar is visible.
                pictureView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                defaultIcon.setVisibility(View.GONE);
                defaultIcon.setBackgroundDrawable(ResUtil.getDrawable(mContext, R.drawable.n));
                // The callback updates this row's views, whichever item the row shows when it
                // fires.
                ImageLoader.getInstance(mContext).loadImage(item.imageUrl, pictureView, new ImageLoader.LoadCallback() {
                    @Override
                    public void onLoaded(Drawable d) {
                        if(d!=null){
                            pictureView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            defaultIcon.setVisibility(View.GONE);
                            pictureView.setBackgroundDrawable(d);
                        }else{
                            pictureView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            defaultIcon.setVisibility(View.VISIBLE);
                            defaultIcon.setBackgroundDrawable(ResUtil.getDrawable(mContext,R.drawable.n));
                        }

                        // Counted as a load success even when the drawable is null.
                        UHAnalytics.changeDataCount("wlyj_6");
                        StatReporter.report(PiInstance.getPluginContext(502), 383035, 4);
                    }

                    @Override
                    public void onFailed() {
                        pictureView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        defaultIcon.setVisibility(View.VISIBLE);
                        defaultIcon.setBackgroundDrawable(ResUtil.getDrawable(mContext,R.drawable.n));

                        UHAnalytics.changeDataCount("wlyj_7");
                        StatReporter.report(PiInstance.getPluginContext(502), 383036, 4);
                    }
                });
            }
        }

        // Empty time, title or summary keeps the text already shown.
        String FormattedDateTime = DateTimeUtil.formatTime(mContext, item.time);
        if(!TextUtils.isEmpty(FormattedDateTime)){
            timeView.setText(FormattedDateTime);
        }
        if(!TextUtils.isEmpty(item.title)){
            titleView.setText(item.title);
        }
        if(!TextUtils.isEmpty(item.summary)){
            summaryView.setText(item.summary);
        }
    }
}
