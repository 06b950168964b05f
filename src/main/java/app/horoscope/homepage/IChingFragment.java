/*
 * Shows every hexagram stored in the local database as a grid of images and opens
 * HexagramsDisplayActivity for the one tapped. onCreateView reads the whole list through
 * HexagramDatabaseHelper's DAO, hands it to HexagramAdapter, and registers a separate click
 * listener of the same kind on the grid and on a list view. The adapter attaches the fragment's
 * slide animation to each image view it creates.
 */
package app.horoscope.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.divination.HexagramDatabaseHelper;
import app.horoscope.model.Hexagram;

import com.melnerex.horoscope.R;
import com.melnerex.horoscope.activity.HexagramsDisplayActivity;

import java.util.List;
import java.util.Objects;

public class IChingFragment extends Fragment {


    /**
     * Loaded in onCreateView and attached by getView to each new tile, so every tile shares one
     * Animation instance.
     */
    private Animation slideAnimation;

    private AdapterView.OnItemClickListener createItemClickListener() {
        return (adapterView, view, position, id) -> {
            onHexagramClicked(adapterView, view, position, id );
        };
    }

    /**
     * The zero-based adapter position is sent as the "id" extra; because the grid is filled in
     * getAll() order, position 0 is the first hexagram returned.
     */
    private void onHexagramClicked(AdapterView adapterView, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), HexagramsDisplayActivity.class);
        intent.putExtra("id", position);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.iching, container, false);

        Context context = Objects.requireNonNull(getActivity()).getApplicationContext();
        HexagramDatabaseHelper hexagramRepository = new HexagramDatabaseHelper(context);
        // getAll() is called directly here, so the query finishes before the view is returned; an
        // empty result gives an empty grid.
        List<Hexagram> hexagramList = hexagramRepository.getHexagramDao().getAll();

        ListView listviewHexagrams = view.findViewById(R.id.hexagramsDisplayListView);

        GridView gridview = view.findViewById(R.id.hexagramsDisplay);

        slideAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.iching_down);

        gridview.setAdapter(new HexagramAdapter(this.getContext(), hexagramList));
        // The animation is started here, before getView has attached it to any tile.
        slideAnimation.start();
        gridview.setOnItemClickListener(createItemClickListener());
        listviewHexagrams.setOnItemClickListener(createItemClickListener());

        return view;
    }

    class HexagramAdapter extends BaseAdapter {
        private Context context;
        private List<Hexagram> hexagrams;

        public HexagramAdapter(Context context, List<Hexagram> list) {
            this.context = context;
            this.hexagrams = list;
        }

        @Override
        public int getCount() {
            return hexagrams.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled convertView is reused as an ImageView that already has its padding and
         * animation; only the picture changes with the position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageSource;

            if (convertView == null) {
                imageSource = new ImageView(context);
                imageSource.setPadding(10, 10, 10, 10);
                imageSource.setAnimation(slideAnimation);
            } else {
                imageSource = (ImageView)convertView;
            }

            imageSource.setImageResource(hexagrams.get(position).getImageResource());


            return imageSource;
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
