package lanrotra.dslrcamera.editor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import lanrotra.dslrcamera.R;
import lanrotra.dslrcamera.editor.ACt.DSLRFilterMainActivity;
import lanrotra.dslrcamera.editor.ACt.EffectsActivity;
import lanrotra.dslrcamera.editor.ACt.MainActivity;
import lanrotra.dslrcamera.editor.FilterFactory;
import lanrotra.dslrcamera.editor.filters.FilterAdapter;
import lanrotra.dslrcamera.editor.filters.FilterProvider;
import lanrotra.dslrcamera.editor.filters.FilterItem;
import lanrotra.dslrcamera.editor.util.BitmapHolder;
import lanrotra.dslrcamera.editor.util.DensityUtil;

/**
 * The cropped photo above a sideways strip of filter previews; a tap filters the photo and Next
 * hands the result to the blur editor.
 */
public class MainFragment extends Fragment {

    private ImageView imageView;
    private FilterAdapter adapter;
    private List<FilterItem> filters;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Until a filter is tapped, the unfiltered photo is the result.
        BitmapHolder.finalBitmap = BitmapHolder.originalBitmap;
        imageView = (ImageView) view.findViewById(R.id.filter_image);
        imageView.setImageBitmap(BitmapHolder.originalBitmap);

        filters = FilterProvider.getInstance().getFilters();
        // The strip previews are drawn from the small thumbnail, not the full photo.
        adapter = new FilterAdapter(getActivity(), filters, BitmapHolder.thumbnail);
        GridView grid = (GridView) view.findViewById(R.id.filter_grid);
        // One row of 80 dp cells; the grid is as wide as all of them, so the scroll view moves it.
        grid.setNumColumns(filters.size());
        // For example, 10 filters at density 2.0 give 10 × 160 = 1600 px. Adding filters widens
        // the grid without any other change.
        grid.getLayoutParams().width = DensityUtil.dpToPx(getActivity(), 80) * filters.size();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The highlight moves before rendering, so it follows the tap even if rendering is
                // slow.
                adapter.setSelectedPosition(position);
                // Every tap renders from originalBitmap with a new renderer. Picking a second
                // filter replaces the first; the two never stack.
                GPUImage renderer = new GPUImage(getActivity());
                renderer.setFilter(FilterFactory.createFilter(getActivity(), filters.get(position).getType()));
                BitmapHolder.finalBitmap = renderer.getBitmapWithFilterApplied(BitmapHolder.originalBitmap);
                imageView.setImageBitmap(BitmapHolder.finalBitmap);
            }
        });

        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays open; EffectsActivity finishes it once the image is saved.
                MainActivity.selectedBitmap = BitmapHolder.finalBitmap;
                DSLRFilterMainActivity.showInterstitial();
                startActivity(new Intent(getActivity(), EffectsActivity.class));
            }
        });
        return view;
    }
}
