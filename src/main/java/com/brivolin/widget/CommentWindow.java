package com.brivolin.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.brivolin.R;
import com.brivolin.support.HttpHandler;
import com.brivolin.support.MHttpClient;
import com.brivolin.util.ContextUtil;

import org.json.JSONObject;

/**
 * Comment box: a text field and a send button shown in a container of the activity, which must
 * implement OnCommentListener. It sends the comment for the listener's entity, tells the listener
 * and hides itself.
 */
public class CommentWindow extends Fragment implements View.OnClickListener {
	private OnCommentListener listener;
	private EditText edit_content;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (OnCommentListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.widget_comment_window, container, false);
		edit_content = (EditText) v.findViewById(R.id.widget_comment_content);
		v.findViewById(R.id.widget_comment_send).setOnClickListener(this);
		return v;
	}

	/** Adds the box to containerId the first time, and shows it again after that. */
	public void show(FragmentActivity activity, int containerId) {
		FragmentManager fm = activity.getSupportFragmentManager();
		if (isAdded()) {
			fm.beginTransaction().show(this).commit();
		} else {
			fm.beginTransaction().add(containerId, this).commit();
		}
		// Run now, so isAdded and isHidden are right at once.
		fm.executePendingTransactions();
	}

	/** Hides the box; it stays added for the next show. */
	public void dismiss() {
		FragmentManager fm = getFragmentManager();
		fm.beginTransaction().hide(this).commit();
		fm.executePendingTransactions();
	}

	@Override
	public void onClick(View v) {
		final String content = edit_content.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ContextUtil.toast(R.string.null_content);
			return;
		}
		RequestParams params = ContextUtil.newRequestParams();
		params.put("entity_id", listener.getEntity_id());
		params.put("entity_type", listener.getEntity_type());
		params.put("content", content);
		MHttpClient.post(R.string._addComment, params, new HttpHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				edit_content.setText("");
				listener.onComment(content);
				dismiss();
			}
		});
	}

	public interface OnCommentListener {
		/** Called after the server took the comment. */
		void onComment(String comment);

		int getEntity_id();

		int getEntity_type();
	}
}
