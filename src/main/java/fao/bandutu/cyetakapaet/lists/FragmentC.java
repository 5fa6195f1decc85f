/*
 * Shows one entry, chosen by the index passed in the "hngt3" argument: its name, description, an
 * image from the asset folder "facha", and a star icon that shows and toggles the entry's saved
 * flag. The download button first makes sure storage permission is held, then goes to
 * handleDownload. The first tap only shows a hint. Later taps either copy the entry's "hngf2"
 * asset into files/fallen and hand it to a viewer through a FileProvider URI, or open a web page
 * when a given package is not installed. star() writes to the same "array_pref" string as the list
 * fragments and posts to SharedViewModel so they reload.
 */
package fao.bandutu.cyetakapaet.lists;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;

import fao.bandutu.cyetakapaet.R;
import fao.bandutu.cyetakapaet.modelAdapter.Item;
import fao.bandutu.cyetakapaet.modelAdapter.SharedViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentC extends Fragment {
    private LinearLayout backButton;
    private TextView messageView;
    private ImageView photoView,
            starView;

    /**
     * position is the entry index from the arguments; hintState stays 0 until the first download
     * tap.
     */
    private int position = 0,
            hintState = 0;

    /**
     * Matched in onRequestPermissionsResult to recognise this fragment's own request.
     */
    private static final int PERMISSION_REQUEST_CODE = 220;
    private List<String> statesList;
    private String[] prefStates;
    /**
     * Set from "hngf2" in onCreateView and stays null if parsing failed.
     */
    private String fileName;
    /**
     * Assigned only in the permission callback; handleDownload builds the same folder path on its
     * own.
     */
    private File fallenDir;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_c, container, false);

        Bundle bundle = getArguments();
        // Falls back to entry 0 when the key is absent.
        position = bundle.getInt("hngt3", 0);

        TextView description;
        TextView name;
        FrameLayout button;

        name = view.findViewById(R.id.night_nam);
        description = view.findViewById(R.id.favour_des);

        photoView = view.findViewById(R.id.cranedopinionsl_image);
        starView = view.findViewById(R.id.light_layo);
        button = view.findViewById(R.id.details_ar_d);
        backButton = view.findViewById(R.id.round_bac);
        messageView = view.findViewById(R.id.dressed_txtr);

        // Closing goes through the activity's back handling.
        backButton.setOnClickListener(v-> getActivity().onBackPressed());

        try {

            JSONArray jsonArray = FragmentA.readJson(getActivity());
            JSONArray hngArray = jsonArray.getJSONObject(0).getJSONArray("hng_list");

            //obtiene estados
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("array_pref", Context.MODE_PRIVATE);
            String stringFav = sharedPreferences.getString("array_pref", "");

            //parsea estados a array
            prefStates = stringFav.split(",");
            statesList = new ArrayList<String>(Arrays.asList(prefStates));

            name.setText(hngArray.getJSONObject(position).getString("hngt3"));
            description.setText(hngArray.getJSONObject(position).getString("hngd4"));

            // Flag 1 shows the ic_group_375 drawable, anything else ic_group_361, looked up by
            // name at runtime; star() uses the same pair.
            if (Integer.parseInt(prefStates[position]) == 1) {
                Glide.with(this).load(getResources().getIdentifier("ic_group_375", "drawable", getActivity().getPackageName())).into(starView);
            } else {
                Glide.with(this).load(getResources().getIdentifier("ic_group_361", "drawable", getActivity().getPackageName())).into(starView);
            }

            Glide.with(this).load("file:///android_asset/facha/" + hngArray.getJSONObject(position).getString("hngi1")).into(photoView);

            fileName = hngArray.getJSONObject(position).getString("hngf2");
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

        starView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star();
            }
        });

        button.setOnClickListener(v -> {
            // Without both permissions the tap only requests them, and onRequestPermissionsResult
            // continues the download on grant.
            if (hasStoragePermission()) {
                handleDownload();
            } else {
                requestStoragePermission();
            }
        });
        return view;
    }

    private boolean hasStoragePermission() {
        // True only when both write and read storage permissions are granted.
        return ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fallenDir = new File(getActivity().getFilesDir(), "fallen");
            fallenDir.mkdir();
            handleDownload();
        }
    }


    private void handleDownload() {
        // el primer toque solo muestra un aviso
        if (hintState == 0) {
            hintState = 1;
            messageView.setText(R.string.wore_ding);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    messageView.setText(R.string.wore_al);
                }
            };
            new Handler().postDelayed(runnable, 2000);

        } else {
            Intent intent;
            // Chooses between handing over the file and opening the web page, depending on whether
            // the package checked in isGameInstalled is present.
            if (isGameInstalled()) {
                try {

                    // The same place as getFilesDir()/fallen used below for the FileProvider URI.
                    String filePath = getActivity().getFilesDir() + "/fallen/";
                    new File(filePath).mkdir();
                    OutputStream outputStream = new FileOutputStream(filePath + fileName);

                    byte[] buffer = new byte[1024];
                    int length;
                    AssetManager assetManager = getActivity().getAssets();
                    InputStream inputStream = assetManager.open("facha/" + fileName);

                    // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }

                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();
                    //Path provider

                    File file = new File(getActivity().getFilesDir(), "fallen");
                    File newFile = new File(file.getPath(), fileName);
                    // The authority must match a FileProvider declared for the app, and the fallen
                    // folder must be among its configured paths, or getUriForFile throws and the
                    // catch below logs it.
                    Uri contentUri = FileProvider.getUriForFile(getActivity(), "fao.bandutu.cyetakapaet.fprov", newFile);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(contentUri, "application/octet-stream");
                    // Lets the receiving app read the content URI without any storage permission
                    // of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception x) {
                    // Any failure in copying, building the URI or launching is only logged; the
                    // user sees no message.
                    Log.e("import", x.toString());
                }
            } else {

                // Opens a fixed web address for the checked package through any browsable handler.
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe"));
                startActivity(intent);
            }

        }
    }

    /**
     * Flips the flag at position, saves the list back in the comma-separated format without
     * brackets or spaces, swaps the icon, and posts an Item with the new hasSign value so both
     * list fragments reload.
     */
    public void star() {
        Item item = new Item();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("array_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (statesList.get(position).equals("0")) {
            statesList.set(position, "1");
            editor.putString("array_pref", statesList.toString().replaceAll("[\\]\\[ ]+", ""));
            editor.apply();
            item.setHasSign(1);
            Glide.with(this).load(getResources().getIdentifier("ic_group_375", "drawable", getActivity().getPackageName())).into(starView);
        } else {
            statesList.set(position, "0");
            editor.putString("array_pref", statesList.toString().replaceAll("[\\]\\[ ]+", ""));
            editor.apply();
            item.setHasSign(0);
            Glide.with(this).load(getResources().getIdentifier("ic_group_361", "drawable", getActivity().getPackageName())).into(starView);
        }

        // Uses the activity scope, so this is the instance the list fragments observe.
        ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity());
        SharedViewModel sharedViewModel = viewModelProvider.get(SharedViewModel.class);

        sharedViewModel.setSelectedItem(item);

    }


    /**
     * Scans every installed application for an exact package-name match and returns false when
     * none matches.
     */
    private boolean isGameInstalled() {

        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getActivity().getPackageManager();
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {

            if (packageInfo.packageName.equals("com.mojang.minecraftpe")) {
                return true;
            }
        }
        return false;

    }


}
