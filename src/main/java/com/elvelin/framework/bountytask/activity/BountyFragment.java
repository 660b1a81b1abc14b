/*
 * Shows a centred text view holding the bounty string as its whole view; no layout is inflated.
 */
package com.elvelin.framework.bountytask.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.base.SuperFragment;
import com.juhuahui.meifanbar.R;

/** The bounty hub's third tab, in its plainest form: a page with its title. */
public class BountyFragment extends SuperFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built from getActivity(), which is attached while onCreateView runs.
		TextView text = new TextView(getActivity());
		text.setGravity(Gravity.CENTER);
		text.setText(R.string.bountytask_bounty);
		return text;
	}
}
