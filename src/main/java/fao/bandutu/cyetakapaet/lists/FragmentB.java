/*
 * Lists only the entries whose saved flag in "array_pref" is 1, reading the same JSON asset and
 * preference string as FragmentA. loadFavorites fills items and positions together, so
 * positions.get(row) turns a row index into the entry index used by the flag string and by
 * FragmentC. Like FragmentA, it reloads whenever the activity-scoped SharedViewModel posts an
 * item. toggleStar here can only unstar, and the unstarred row disappears on the reload that
 * follows.
 */
package fao.bandutu.cyetakapaet.lists;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fao.bandutu.cyetakapaet.R;
import fao.bandutu.cyetakapaet.modelAdapter.BrixtonAdapter;
import fao.bandutu.cyetakapaet.modelAdapter.Item;
import fao.bandutu.cyetakapaet.modelAdapter.SharedViewModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentB extends Fragment implements BrixtonAdapter.Number {

    private BrixtonAdapter brixtonAdapter;
    private SharedViewModel viewModel;
    /**
     * Row-to-entry map: same length and order as items, rebuilt with it on every load.
     */
    private ArrayList<Integer> positions = new ArrayList<>();
    ArrayList<Item> items = new ArrayList<>();

    String prefStates[];
    List<String> statesList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the fragment_a layout and its ciclum list.
        View view = inflater.inflate(R.layout.fragment_a, container, false);

        loadFavorites();

        RecyclerView recyclerView = view.findViewById(R.id.ciclum);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setAdapter(brixtonAdapter = new BrixtonAdapter(getContext(), items, this));

        return view;


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), new Observer<Item>() {
            @Override
            public void onChanged(Item item) {
                // Both lists are cleared together so the row-to-entry mapping stays aligned after
                // reloading.
                positions.clear();
                items.clear();

                loadFavorites();
                brixtonAdapter.notifyDataSetChanged();
            }
        });

    }

    private void loadFavorites() {

        try {
            // Same read-and-parse steps as FragmentA.readJson, done inline.
            InputStream inputStream = getActivity().getAssets().open("kitaecc.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            String jsonString = new String(buffer, "UTF-8");

            JSONArray jsonArray = new JSONArray(jsonString);
            JSONArray hngArray = jsonArray.getJSONObject(0).getJSONArray("hng_list");

            //obtiene estados
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("array_pref", Context.MODE_PRIVATE);
            String stringFav = sharedPreferences.getString("array_pref", "");

            //parsea estados a array
            prefStates = stringFav.split(",");
            statesList = new ArrayList<String>(Arrays.asList(prefStates));

            for (int i = 0; i < hngArray.length(); i++) {

                // For example, flags "0,1,1" give two rows for entries 1 and 2, with positions =
                // [1, 2].
                if (Integer.parseInt(prefStates[i]) == 1) {
                    Item item = new Item();
                    item.setPosition(i);
                    // Always 1 here, since only starred entries reach this line.
                    item.setHasSign(Integer.parseInt(prefStates[i]));
                    item.setName(hngArray.getJSONObject(i).getString("hngt3"));
                    item.setDescription(hngArray.getJSONObject(i).getString("hngd4"));
                    item.setImageName(hngArray.getJSONObject(i).getString("hngi1"));
                    item.setFileName(hngArray.getJSONObject(i).getString("hngf2"));
                    items.add(item);
                    positions.add(i);
                }

            }

        } catch (JSONException | IOException e) {
            // Rows added before the exception remain, with positions matching them.
            e.printStackTrace();
        }

    }


    @Override
    public void openDetail(int pos) {
        Fragment detailFragment = new FragmentC();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container_c, detailFragment, "hngd4");
        Bundle bundle = new Bundle();
        // Translates the row into the entry index FragmentC expects under "hngt3".
        bundle.putInt("hngt3", positions.get(pos));
        detailFragment.setArguments(bundle);
        fragmentTransaction.commit();
    }

    @Override
    public void toggleStar(int pos) {

        // Always clears the flag; for example, row 0 with positions [1, 2] and flags "0,1,1" saves
        // "0,0,1".
        statesList.set(positions.get(pos), "0");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("array_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("array_pref", statesList.toString().replaceAll("[\\]\\[ ]+", ""));
        editor.apply();

        // Triggers the observers that reload, which drops the unstarred row.
        viewModel.setSelectedItem(new Item());

        // Logs the whole flag list at error level under the tag "zeros".
        Log.e("zeros", statesList.toString());
    }
}
