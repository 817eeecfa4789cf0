/*
 * Shows a menu of five text entries and sends each tap to settings, feedback, sharing, an about
 * screen or a center screen.
 */
package com.brivolin.activity.Fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivolin.R;
import com.brivolin.activity.CenterActivity;
import com.brivolin.activity.other.AboutActivity;
import com.brivolin.activity.other.SettingActivity;
import com.brivolin.activity.other.SuggestionActivity;
import com.brivolin.support.ShareManager;

public class MoreFragment extends Fragment implements View.OnClickListener{

    /**
     * Kept only so initView can register this fragment as the one click listener for all five.
     */
    private TextView tvSet, tvFeed, tvShare, tvCenter, tvAbout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_more, null);
		initView(v);
		return v;
	}

    private void initView(View v){
        tvSet = (TextView)v.findViewById(R.id.action_settings);
        tvFeed = (TextView)v.findViewById(R.id.suggestion);
        tvShare = (TextView)v.findViewById(R.id.share_soft);
        tvCenter = (TextView)v.findViewById(R.id.center);
        tvAbout = (TextView)v.findViewById(R.id.about);
        tvSet.setOnClickListener(this);
        tvFeed.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvCenter.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_settings:
                Intent i = new Intent(getActivity(), SettingActivity.class);
                // Only settings is started for a result, with request code 0, so its reply is
                // delivered to this fragment's onActivityResult.
                startActivityForResult(i, 0);
                break;
            case R.id.suggestion:
                Intent intent = new Intent(getActivity(), SuggestionActivity.class);
                startActivity(intent);
                break;
            case R.id.share_soft:
                // Sharing starts no activity here; it hands the share title and text resources,
                // plus the literal "subject", to ShareManager.
                ShareManager.share(getActivity(), getString(R.string.share),
                        getString(R.string.share_content), "subject");
                break;
            case R.id.about:
                Intent intent01 = new Intent();
                intent01.setClass(getActivity(), AboutActivity.class);
                startActivity(intent01);
                break;
            case R.id.center:
                Intent intent02 = new Intent(getActivity(), CenterActivity.class);
                startActivity(intent02);
                break;
        }
    }
}
