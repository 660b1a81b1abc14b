/*
 * Backs an AdapterView with a list of BountyGuidViewEntity items, showing one image per row. Rows
 * come from the list returned by getList, which the constructor creates empty. getView recycles
 * rows through an ImageHolder kept in the view tag and loads each entity's img_url with
 * ImageLoaderUtil's default-image variant.
 */
package com.elvelin.framework.bountytask.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvelin.framework.bountytask.entity.BountyGuidViewEntity;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;
import com.juhuahui.meifanbar.R;

import java.util.ArrayList;

public class BountyGuidViewAdapter extends BaseAdapter {


	public boolean selectAll;
	public boolean selectable;
	public String producturl;
	Context context;

	ArrayList<BountyGuidViewEntity> list;
	String filePath;

	String type;

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	public BountyGuidViewAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<BountyGuidViewEntity>();
	}

	/**
	 * Returns the adapter's own list, not a copy; callers add entries to it, and that is the only
	 * shown way rows get in.
	 */
	public ArrayList<BountyGuidViewEntity> getList() {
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

	@SuppressLint({"InflateParams", "NewApi"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageHolder holder = null;
		if (convertView == null) {
			holder = new ImageHolder();
			// Only a freshly inflated row looks up its ImageView; the holder kept in the tag lets
			// recycled rows skip findViewById.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_published_grida, null);

			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
		BountyGuidViewEntity entity=list.get(position);
		// Runs on every bind, new or recycled, so a reused row's previous image is replaced by
		// this entity's.
		ImageLoaderUtil.displayImageWithDefault(context,entity.img_url,holder.image);
		return convertView;
	}


	public class ImageHolder {
		ImageView image;
	}

}
