/*
 * Shows open-server entries as list rows. Each row prints the game name, a formatted start date
 * and the server name, opens the game detail screen on tap, and starts a download of the game from
 * its button.
 */
package com.zenteno.youxihezi.activities.measure;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.activities.gamedetail.GameDetailActivity;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.OpenServer;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.List;

public class MeasureAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * ServiceFragment passes in the same list object it appends to, so getCount follows that
     * list's size after notifyDataSetChanged.
     */
    private List<OpenServer> mList;
    private String mAction;
    private LayoutInflater mInflater;

    public MeasureAdapter(Context context, List<OpenServer> list, String action, LayoutInflater inflater) {
        mContext = context;
        mList = list;
        mAction = action;
        mInflater = inflater;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public OpenServer getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OpenServer os = mList.get(position);
        // Each call inflates a fresh row and ignores convertView, so nothing from an earlier
        // position carries into this one, at the cost of one inflate per bind.
        final View view = mInflater.inflate(R.layout.adapter_measure_list_item, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GameDetailActivity.class);
                // Only the game id is passed, under the key game_id; renaming the key changes what
                // the detail screen receives.
                intent.putExtra("game_id", os.getGameID());
                mContext.startActivity(intent);
            }
        });
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView date = (TextView) view.findViewById(R.id.date);
        TextView type = (TextView) view.findViewById(R.id.type);
        Button packageButton = (Button) view.findViewById(R.id.measure_package);
        // getGame is dereferenced right away, so an entry without a game throws here.
        final Game g = os.getGame();
        name.setText(g.getName());
        date.setText(FileUtil.formateStandardDate(os.getStartDate()));
        type.setText(os.getServerName());
        packageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownLoadHelper.getInstance(mContext).startDownload(g);
            }
        });
        return view;
    }
}
