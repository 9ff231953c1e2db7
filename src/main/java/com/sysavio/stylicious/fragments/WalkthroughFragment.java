/*
 * Shows one walkthrough page: an image scaled to fill the screen plus a description, both passed
 * in through newInstance arguments.
 */
package com.sysavio.stylicious.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

public class WalkthroughFragment extends Fragment {

    private ImageView imageView;
    private TextView textView;
    private int imageResId;
    private String description;

    private boolean hasDescription;

    /**
     * The image resource id is stored under "param1" and the description under "param2". onCreate
     * reads both back, including after the fragment is recreated.
     */
    public static WalkthroughFragment newInstance(int imageResource, String description) {
        WalkthroughFragment fragment = new WalkthroughFragment();
        Bundle args = new Bundle();
        args.putInt("param1", imageResource);
        args.putString("param2", description);
        fragment.setArguments(args);
        return fragment;
    }

    public WalkthroughFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageResId = getArguments().getInt("param1");
            description = getArguments().getString("param2");


            hasDescription = !description.isEmpty();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_walktrough, container, false);

        imageView = (ImageView) view.findViewById(R.id.walktrought_fragment_imageview);
        textView = (TextView) view.findViewById(R.id.walktrought_textview);

        // description is already set here because onCreate runs before onCreateView.
        textView.setText(description);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The image is resized to the full screen size, and centerCrop then cuts off whatever
        // overflows so the aspect ratio is kept. noFade shows the image without the fade-in
        // animation.
        int imageWidth = ScreenUtils.getScreenWidth(getActivity());
        int imageHeight = ScreenUtils.getScreenHeight(getActivity());


        Picasso.with(getActivity())
                .load(imageResId)
                .noFade()
                .resize(imageWidth, imageHeight)
                .centerCrop()
                .into(imageView);
    }

}
