/*
 * Shows one material image in a square card and reports taps on the card to a registered listener.
 * newInstance stores the URL, material type, group name and material name in the argument bundle.
 * onCreateView inflates the layout and calls initViews, which reads those values back, sizes the
 * card, builds the image address from the type and loads it. setListener can be called at any
 * time, because the click handler looks up the listener only when a tap happens.
 */
package app.material.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.material.MaterialUrls;

import app.util.DensityUtil;

import com.bumptech.glide.Glide;
import com.example.solnenex.R;

public class ImageSelectFragment extends Fragment {
    private View rootView;
    private ImageView backgroundImage;
    private CardView cardView;
    private OnSelectListener listener;
    private String groupName;
    private String materialType;
    private String url;
    private String materialName;

    /**
     * The values travel in the argument bundle, so a fragment the framework recreates gets them
     * back; initViews reads them under these same four keys.
     */
    public static ImageSelectFragment newInstance(String url, String materialType, String groupName, String materialName) {
        Bundle args = new Bundle();
        args.putString("groupName", groupName);
        args.putString("materialType", materialType);
        args.putString("url", url);
        args.putString("materialName", materialName);
        ImageSelectFragment fragment = new ImageSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        backgroundImage = rootView.findViewById(R.id.img_bg_detail);

        cardView = rootView.findViewById(R.id.card_view);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setListener has been called does nothing.
                if (listener != null) {
                    listener.onSelect();
                }
            }
        });

        // Without arguments the four fields stay null.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            groupName = getArguments().getString("groupName");
            materialType = getArguments().getString("materialType");
            materialName = getArguments().getString("materialName");
        }

        // The card side is the screen width minus 40 dp, which leaves room for the 20 dp margins
        // on each side. For example, on a 1080 px screen where 40 dp is 120 px and 20 dp is 60 px,
        // the card is 960 px square.
        int screenWidth = DensityUtil.getScreenWidth(getActivity());

        screenWidth = screenWidth - DensityUtil.dpToPx(getActivity(), 40);

        int margin = DensityUtil.dpToPx(getActivity(), 20);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.setMargins(margin, 0, margin, 0);
        cardView.setLayoutParams(layoutParams);
        String urlNew="";
        // materialType must not be null, because a switch on a null String throws
        // NullPointerException. Any code other than "01", "10" or "12" leaves urlNew empty, and
        // that empty string is still passed to Glide.
        switch (materialType) {
            case "01":
                urlNew = MaterialUrls.getBackgroundOriginalUrl(url, groupName);
                break;
            case "10":
                urlNew = MaterialUrls.getTouchResourceUrl(url, groupName, materialName);
                break;
            case "12":
                urlNew = MaterialUrls.getEffectFileUrl(url, groupName, materialName);
                break;
            default:
                break;
        }

        Log.e("MM", "url=" + urlNew);


        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(urlNew).into(backgroundImage);
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_image_select, container, false);
        initViews();
        return rootView;
    }

    public interface OnSelectListener {
        void onSelect();
    }
}
