/*
 * Lists recorded sessions as numbered tiles and opens playback for the tapped one. startMe packs
 * the recording list and a type string into the Intent. onViewCreated reads them back and fills a
 * flow layout with one tile per recording. Tapping a tile builds a query-style string from that
 * recording's serial and record path plus the type, and hands it to RoomClient to join the
 * playback room.
 */
package com.obravex.pocketkids.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalnotra.room.RoomClient;
import com.obravex.common.utils.ScreenUtil;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.base.BaseActivity;
import com.obravex.pocketkids.common.SoundPoolManager;
import com.obravex.pocketkids.entity.RecordList;
import com.obravex.pocketkids.view.XCFlowLayout;

import de.morrox.fontinator.FontTextView;

import java.io.Serializable;
import java.util.List;

public class RecordListActivity extends BaseActivity {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.txt_pad_name)
    TextView txtPadName;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.xc_layout)
    XCFlowLayout xcLayout;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    private List<RecordList> list;
    private String tk_type;


    /**
     * The cast to Serializable throws ClassCastException if the passed List implementation is not
     * Serializable.
     */
    public static void startMe(Context context, List<RecordList> list, String type){
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list);
        bundle.putString("tk_type", type);
        Intent intent = new Intent(context, RecordListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_recordlist;
    }

    @Override
    protected void onViewCreated() {
        // Assumes the activity was started through startMe, since getExtras would otherwise be
        // null.
        list = (List<RecordList>) getIntent().getExtras().getSerializable("list");
        tk_type = getIntent().getExtras().getString("tk_type");
        txtPadName.setText("播放视频回放");
        txtPadName.setTextSize(15);

        loadView();
    }

    private void loadView() {
        // One LayoutParams object is shared by every tile, giving each a 24dp right margin and a
        // 24dp top margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = ScreenUtil.dip2px(24.0f);
        layoutParams.topMargin = ScreenUtil.dip2px(24.0f);
        layoutParams.bottomMargin = 0;

        // A null or empty list leaves the flow layout empty.
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0 ; i < list.size() ; i++){
            View layout = LayoutInflater.from(this).inflate(R.layout.item_recordvideo, null);
            FontTextView view = layout.findViewById(R.id.text_num);
            // Labels count from 1 while ids count from 0; the third tile shows "3" and has id 2.
            view.setText(""+ (i + 1));
            // the view id doubles as the index into list
            layout.setId(i);
            layout.setOnClickListener(recordClickListener);

            xcLayout.addView(layout, layoutParams);
        }
    }

    View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundPoolManager.getInstance().play(2, false);
            // Reads back the list index stored as the view id in loadView.
            int index = v.getId();
            // Only the serial, the type and the record path vary between tiles; the rest of the
            // string is fixed.
            String info = "host=global.talk-cloud.net&serial=" +
                    list.get(index).getSerial() + "&clientType=2&type=" + tk_type +
                    "&path=global.talk-cloud.net:8081" + list.get(index).getRecordpath();
            RoomClient.getInstance().joinPlayBackRoom(RecordListActivity.this, info);
        }
    };

    @OnClick(R.id.img_back)
    public void onClick() {
        finish();
    }
}
