/*
 * Shows one promotion card with an image, a title and a description. Tapping any of the three
 * opens its link through the host NewsPromotionActivity, and tapping the read-more view closes the
 * host. newInstance stores the four strings in the fragment arguments and onCreate reads them
 * back. onCreateView then inflates, binds, fills and wires the views in that order.
 */
package com.g3.news.activity.promotion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.ui.RoundImageView;
import com.g3.news.util.AppUtils;

public class PromotionFragment extends Fragment
{
	private RoundImageView image;
	private TextView titleView;
	private TextView descriptionView;
	private View readMoreView;

	private String imageUrl;
	private String title;
	private String description;
	private String url;

	public static PromotionFragment newInstance(
			String imgUrl, String title, String desc, String jumpUrl) {
		PromotionFragment fragment = new PromotionFragment();
		// Values go through the arguments rather than the constructor, so the framework can
		// restore them when it recreates the fragment.
		Bundle args = new Bundle();
		args.putString("img_key", imgUrl);
		args.putString("title_key", title);
		args.putString("desc_key", desc);
		args.putString("url_key", jumpUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the arguments set by newInstance; the keys here must match the ones used
		// there.
		Bundle args = getArguments();
		imageUrl = args.getString("img_key");
		title = args.getString("title_key");
		description = args.getString("desc_key");
		url = args.getString("url_key");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_promotion, container, false);
		// bindViews must come first, because populateViews and bindClickListeners use the fields
		// it sets.
		bindViews(root);
		populateViews();
		bindClickListeners();
		return root;
	}

	private void bindViews(View root) {
		image = (RoundImageView) root.findViewById(R.id.promotion_img);
		titleView = (TextView) root.findViewById(R.id.promotion_title);
		descriptionView = (TextView) root.findViewById(R.id.promotion_desc);
		readMoreView = root.findViewById(R.id.promotion_readmore);
	}

	private void populateViews() {
		ImageLoader.create(getContext())
				.load(imageUrl)
				.into(image);
		titleView.setText(title);
		descriptionView.setText(description);
	}

	private void bindClickListeners() {
		image.setOnClickListener(clickListener);
		titleView.setOnClickListener(clickListener);
		descriptionView.setOnClickListener(clickListener);
		readMoreView.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			// Taps for which AppUtils.isFastClick returns true are ignored.
			if (!AppUtils.isFastClick()) {
				switch (v.getId()) {
					// The cast requires the host to be NewsPromotionActivity; the image, title and
					// description all open the same link.
					case R.id.promotion_img:
					case R.id.promotion_title:
					case R.id.promotion_desc:
						((NewsPromotionActivity) getActivity()).openUrl(url);
						break;
					case R.id.promotion_readmore:
						// Read more closes the whole host activity with the slide-out animation
						// instead of opening the link.
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
						break;
				}
			}
		}
	};
}
