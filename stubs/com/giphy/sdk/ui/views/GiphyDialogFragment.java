// Stand-in for the GIPHY UI SDK (com.giphy.sdk:ui, not served): the members the app calls.
package com.giphy.sdk.ui.views;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.giphy.sdk.core.models.Image;
import com.giphy.sdk.core.models.Images;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.ui.GPHContentType;
import com.giphy.sdk.ui.GPHSettings;
import com.giphy.sdk.ui.Giphy;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The GIF picker: a search box and a grid of results from the GIPHY search API. The API's address is
 * the system property giphy.server (default: the local GIPHY server stand-in on this machine).
 */
public class GiphyDialogFragment extends DialogFragment {

    public interface GifSelectionListener {
        void onGifSelected(Media media, String searchTerm, GPHContentType selectedContentType);

        void onDismissed(GPHContentType selectedContentType);

        void didSearchTerm(String term);
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public GiphyDialogFragment newInstance(GPHSettings settings) {
            GiphyDialogFragment fragment = new GiphyDialogFragment();
            // The settings are only stored and nothing in this stub reads them, so theme, grid
            // rendition and confirmation rendition have no effect, unlike the GIPHY SDK, whose
            // picker applies them.
            fragment.settings = settings;
            return fragment;
        }
    }

    private static final OkHttpClient HTTP = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Media> results = new ArrayList<>();
    private GPHSettings settings;
    private GifSelectionListener listener;
    private String term = "";
    private TextView emptyView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public void setGifSelectionListener(GifSelectionListener listener) {
        this.listener = listener;
    }

    static String server() {
        // Searches go to the address in the giphy.server property, by default a server on this
        // machine, while the GIPHY SDK calls GIPHY's own API.
        return System.getProperty("giphy.server", "http://127.0.0.1:8098");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(0x12, 0x12, 0x12));
        LinearLayout bar = new LinearLayout(getContext());
        EditText search = new EditText(getContext());
        search.setHint("Search GIPHY");
        search.setTextColor(Color.WHITE);
        search.setHintTextColor(Color.GRAY);
        bar.addView(search, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button go = new Button(getContext());
        go.setText("Search");
        go.setOnClickListener(v -> search(search.getText().toString().trim()));
        bar.addView(go);
        root.addView(bar);
        emptyView = new TextView(getContext());
        emptyView.setTextColor(Color.LTGRAY);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        RecyclerView grid = new RecyclerView(getContext());
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(Color.DKGRAY);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Media media = results.get(position);
                // Each cell shows the fixed_width_still rendition as a still picture, where the
                // GIPHY SDK's grid plays animated renditions.
                Image still = media.getImages().getFixedWidthStill();
                if (still != null && still.getGifUrl() != null) {
                    Glide.with(holder.itemView).load(still.getGifUrl()).into((ImageView) holder.itemView);
                }
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onGifSelected(media, term, GPHContentType.gif);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return results.size();
            }
        };
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /** Searches GIFs for the term; the results replace the grid's content. */
    public void search(String query) {
        term = query;
        if (listener != null) {
            listener.didSearchTerm(query);
        }
        new Thread(() -> {
            List<Media> found = new ArrayList<>();
            String error = null;
            try {
                // Every request asks for one page of 25 at rating pg13, with no further pages on
                // scroll, whereas the GIPHY SDK pages through results.
                String url = server() + "/v1/gifs/search?api_key=" + URLEncoder.encode(String.valueOf(Giphy.INSTANCE.getApiKey()), "UTF-8")
                        + "&q=" + URLEncoder.encode(query, "UTF-8") + "&limit=25&rating=pg13";
                try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
                    JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    for (JsonElement e : body.getAsJsonArray("data")) {
                        found.add(parse(e.getAsJsonObject()));
                    }
                }
            } catch (IOException | RuntimeException e) {
                // In this stub any network, response-body or JSON failure ends as the text "No
                // connection" above an empty grid.
                error = "No connection";
            }
            String message = error != null ? error : found.isEmpty() ? "No GIFs found" : null;
            main.post(() -> {
                results.clear();
                results.addAll(found);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (emptyView != null) {
                    emptyView.setText(message);
                    emptyView.setVisibility(message == null ? View.GONE : View.VISIBLE);
                }
            });
        }).start();
    }

    public List<Media> getResults() {
        return results;
    }

    private static Media parse(JsonObject item) {
        JsonObject images = item.getAsJsonObject("images");
        return new Media(item.get("id").getAsString(), new Images(image(images, "original"), image(images, "downsized"),
                image(images, "fixed_width_still")));
    }

    private static Image image(JsonObject images, String name) {
        if (images == null || !images.has(name)) {
            return null;
        }
        JsonObject o = images.getAsJsonObject(name);
        return new Image(str(o, "url"), str(o, "mp4"), num(o, "width"), num(o, "height"));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? Integer.parseInt(o.get(key).getAsString()) : 0;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed(GPHContentType.gif);
        }
    }
}
