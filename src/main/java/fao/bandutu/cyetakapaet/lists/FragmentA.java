/*
 * Shows every entry of the "hng_list" array in the bundled JSON asset as a list, each row carrying
 * its starred flag from a comma-separated string of "0"/"1" values kept in the "array_pref"
 * preferences. onCreateView fills items through loadItems before it builds the adapter.
 * onActivityCreated subscribes to the activity-scoped SharedViewModel, so each setSelectedItem
 * call clears the list and rebuilds it from the asset and preferences. The adapter calls back into
 * openDetail and toggleStar with row positions; these equal entry indices here because every entry
 * gets a row.
 */
package fao.bandutu.cyetakapaet.lists;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class FragmentA extends Fragment implements BrixtonAdapter.Number {

    private BrixtonAdapter brixtonAdapter;
    private SharedViewModel viewModel;
    /**
     * Refilled in place on each reload and never reassigned.
     */
    ArrayList<Item> items = new ArrayList<>();

    String prefStates[];
    /**
     * Mutable copy of prefStates that toggleStar edits and writes back; index i is the flag of
     * entry i.
     */
    List<String> statesList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_a, container, false);

        // Must run before the adapter is built so the first layout already has rows.
        loadItems();

        RecyclerView recyclerView = view.findViewById(R.id.ciclum);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment itself is passed as the row-click callback.
        recyclerView.setAdapter(brixtonAdapter = new BrixtonAdapter(getContext(), items, this));
        return view;
    }

    /**
     * Reads the whole asset with one read into a buffer sized by available(), decodes it as UTF-8
     * and parses it as a top-level JSON array; FragmentC reuses it through this static method.
     */
    public static JSONArray readJson(Context context) throws IOException, JSONException {
        // Lee el archivo JSON desde el directorio assets
        InputStream inputStream = context.getAssets().open("kitaecc.json");
        int size = inputStream.available();
        byte[] buffer = new byte[size];
        inputStream.read(buffer);
        inputStream.close();

        // Convierte el contenido del archivo a un JSON Array
        String jsonString = new String(buffer, "UTF-8");
        return new JSONArray(jsonString);
    }

    private void loadItems() {
        try {

            JSONArray jsonArray = readJson(getActivity());
            // Only the first object's "hng_list" is used; an index into it is the entry index
            // shared by the flag string, Item positions and the FragmentC argument.
            JSONArray hngArray = jsonArray.getJSONObject(0).getJSONArray("hng_list");

            //obtiene estados
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("array_pref", Context.MODE_PRIVATE);
            // Defaults to an empty string when nothing has been saved yet.
            String stringFav = sharedPreferences.getString("array_pref", "");

            //parsea estados a array
            prefStates = stringFav.split(",");
            // For example, "1,0,0" splits into ["1","0","0"], meaning entry 0 is starred.
            statesList = new ArrayList<String>(Arrays.asList(prefStates));

            for (int i = 0; i < hngArray.length(); i++) {
                Item item = new Item();
                item.setPosition(i);
                // Assumes the saved string has at least as many entries as "hng_list"; pylimylyjj
                // pads it to that length before the lists load.
                item.setHasSign(Integer.parseInt(prefStates[i]));
                item.setName(hngArray.getJSONObject(i).getString("hngt3"));
                item.setDescription(hngArray.getJSONObject(i).getString("hngd4"));
                item.setImageName(hngArray.getJSONObject(i).getString("hngi1"));
                item.setFileName(hngArray.getJSONObject(i).getString("hngf2"));
                items.add(item);
            }
        } catch (JSONException | IOException e) {
            // Items added before the exception stay in the list, so a failure leaves it partial or
            // empty.
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so all three fragments get the same model instance.
        viewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), new Observer<Item>() {
            @Override
            public void onChanged(Item item) {
                // Cleared first, otherwise each reload would append a second copy of every entry.
                items.clear();
                loadItems();
                // The posted item itself is ignored; only the notification triggers the rebuild.
                brixtonAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void openDetail(int pos) {
        Fragment detailFragment = new FragmentC();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // add rather than replace, so FragmentC sits on top of this fragment in container_c.
        fragmentTransaction.add(R.id.container_c, detailFragment, "hngd4");

        Bundle bundle = new Bundle();
        bundle.putInt("hngt3", pos);
        detailFragment.setArguments(bundle);

        fragmentTransaction.commit();
    }

    @Override
    public void toggleStar(int pos) {
        // Any value other than "0" is treated as starred and becomes "0".
        if (statesList.get(pos).equals("0")) {
            statesList.set(pos, "1");
        } else {
            statesList.set(pos, "0");
        }

        // guarda los estados como lista separada por comas, sin corchetes ni espacios
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("array_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // For example, the list ["1", "0", "1"] prints as "[1, 0, 1]"; the regex strips the
        // brackets and spaces to give "1,0,1", the format loadItems splits.
        editor.putString("array_pref", statesList.toString().replaceAll("[\\]\\[ ]+", ""));
        editor.apply();

        // A new Item is posted only as a change signal; the observers registered in
        // onActivityCreated react by reloading their lists.
        viewModel.setSelectedItem(new Item());

    }

}
