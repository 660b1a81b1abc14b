/*
 * Lists the users who took part in a bounty task, one BountyPartUserEntity per row. getView
 * recycles rows through a PartUserHolder tag. It fills a round avatar from VolleyImageUtil plus
 * name, total, join date, join count and id lines built from string resources.
 */
package com.elvelin.framework.bountytask.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.util.NetworkUtils;
import com.elvelin.framework.bountytask.entity.BountyPartUserEntity;
import com.elvelin.framework.pickshopping.util.VolleyImageUtil;
import com.juhuahui.meifanbar.R;

import java.util.ArrayList;

public class BountyPartUsetAdapter extends BaseAdapter {

	Context context;

	ArrayList<BountyPartUserEntity> list;

	String filePath;

	public BountyPartUsetAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<BountyPartUserEntity>();
	}

	/**
	 * Returns the adapter's own list, not a copy; callers fill it, since the constructor starts it
	 * empty.
	 */
	public ArrayList<BountyPartUserEntity> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PartUserHolder holder=null;
		if (convertView == null) {
			holder=new PartUserHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_bounty_partyuser_item,null);
			holder.image=(ImageView)convertView.findViewById(R.id.partuser_img);
			holder.name=(TextView)convertView.findViewById(R.id.partuser_name);
			holder.amount=(TextView)convertView.findViewById(R.id.partuser_amount);
			holder.time=(TextView)convertView.findViewById(R.id.partuser_time);
			holder.allBounty=(TextView)convertView.findViewById(R.id.partuser_allbounty);
			holder.id=(TextView)convertView.findViewById(R.id.partuser_id);
			convertView.setTag(holder);
		}else {
			holder=(PartUserHolder)convertView.getTag();
		}
		// Every field is rewritten on each bind, so nothing from a recycled row's earlier entity
		// survives.
		BountyPartUserEntity entity=list.get(position);
		VolleyImageUtil.loadCircleImage(context , entity.logo,holder.image, "4");
		holder.name.setText(entity.nick_name);
		// The total is turned into a string, passed to NetworkUtils.formatDecimal with 2, and
		// placed between the amount label and the yuan label.
		holder.amount.setText(context.getString(R.string.bountytask_part_amount)+NetworkUtils.formatDecimal(entity.total+"",2)+context.getString(R.string.bountytask_part_yuan));
		// join_date is appended as it is, with no formatting.
		holder.time.setText(context.getString(R.string.bountytask_part_time)+entity.join_date);
		holder.allBounty.setText(context.getString(R.string.bountytask_part_use)+entity.join_count);
		// The id is wrapped in parentheses, so 1024 shows as (1024).
		holder.id.setText("("+entity.id+")");
		return convertView;
	}

	class PartUserHolder{
		ImageView image;
		TextView name;
		TextView amount;
		TextView time;
		TextView allBounty;
		TextView id;
	}

}
