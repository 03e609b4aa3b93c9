/*
 * Collects the files in the CroppingVideos and Trim_Video folders under the VideoTrimmer root and
 * shows their names in a list. The root is external storage when it is mounted and app-private
 * files otherwise. The scan runs once in onCreate, so files written while the screen is open
 * appear only when it is recreated. Tapping a row opens PlayVideo with that file's absolute path
 * as its path extra.
 */
package com.telbetor.videotrimmer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbetor.videotrimmer.mycrop.Recyclerview1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos written by the crop and trim screens, from the same storage root they chose.
 */
public class MyCreations extends AppCompatActivity {
    /**
     * Filled before the adapter is attached and read by position afterwards.
     */
    private final List<File> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creations);
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : getFilesDir();
        for (String folder : new String[]{"/CroppingVideos/", "/Trim_Video/"}) {
            // listFiles returns null when the folder does not exist or cannot be read, so such a
            // folder adds nothing.
            File[] files = new File(root.getAbsolutePath() + "/" + Constants.rootFolder + folder).listFiles();
            if (files != null) {
                for (File file : files) {
                    // Subfolders are skipped; plain files are listed in the order listFiles gives,
                    // with the crop folder's files first.
                    if (file.isFile()) {
                        videos.add(file);
                    }
                }
            }
        }
        Recyclerview1 list = (Recyclerview1) findViewById(R.id.creationsList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setEmptyView(findViewById(R.id.emptyView));
        list.setAdapter(new CreationsAdapter());
    }

    class CreationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(MyCreations.this).inflate(R.layout.item_creation, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // item_creation's root view must be a TextView for the cast below.
            final File video = videos.get(position);
            ((TextView) holder.itemView).setText(video.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyCreations.this, PlayVideo.class);
                    intent.putExtra("path", video.getAbsolutePath());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
