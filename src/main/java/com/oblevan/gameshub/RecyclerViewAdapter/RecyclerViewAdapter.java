/*
 * Binds each Game in a shared list to a tile that shows the installed app's icon. A block overlay
 * covers games whose access is off. Highlighted games get a pulsing animation. A tap on either the
 * icon or the overlay does one of three things. If the game is initialized and allowed, it sends a
 * StartGame stat and launches the game's start activity by explicit component. If it is
 * initialized but blocked, it toasts the time left. Otherwise it does nothing.
 */
package com.oblevan.gameshub.RecyclerViewAdapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.oblevan.gameshub.Game.Game;
import com.oblevan.gameshub.R;
import com.oblevan.gameshub.Service.Service;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemViewHolder> {
    /**
     * Kept by reference, not copied, so changes the caller makes to the list change getItemCount
     * and the bound items.
     */
    private ArrayList<Game> mDataset;
    /**
     * The application context from MainActivity, used for the package manager, launching
     * activities and toasts.
     */
    Context cnt;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public ImageView block;

        public ItemViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.game_img);
            block = itemView.findViewById(R.id.block);
        }
    }


    public RecyclerViewAdapter(ArrayList<Game> myDataset, Context cnt) {
        mDataset = myDataset;
        this.cnt = cnt;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerViewAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.game_element, parent, false);

        return new ItemViewHolder(v);
    }

    // Bind game data to the view
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final Game item = mDataset.get(position);
        try {
            // The icon is taken from the installed package; if that package is not installed, this
            // throws and the catch only prints the trace.
            Drawable ic = cnt.getPackageManager().getApplicationIcon(item.getPackageName());
            if (ic != null) {
                holder.img.setImageDrawable(ic);
            } else {
                holder.img.setImageResource(R.drawable.ic_videogame_asset);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The overlay is visible only for games whose access is false.
        holder.block.setVisibility(item.isGameAccess ? View.GONE : View.VISIBLE);

        // One listener serves both the icon and the overlay, so a tap lands wherever the overlay
        // sits.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isGameInit) {
                    if (item.isGameAccess) {
                        Service.sendStat(cnt, "StartGame", "" + item.getPackageName());
                        Intent intent = new Intent();
                        // NEW_TASK is required because cnt is an application context, not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setComponent(new ComponentName(item.getPackageName(),
                                item.getStartActivity()));
                        cnt.startActivity(intent);
                    } else {
                        Toast.makeText(cnt, "Игра будет доступна через " + formatSecondToTime(item.timeToStart), Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        holder.img.setOnClickListener(click);
        holder.block.setOnClickListener(click);

        // A recycled view may still run the previous item's animation, so the else branch clears
        // it explicitly.
        final Animation connectingAnimation = AnimationUtils.loadAnimation(cnt, R.anim.alfa_animation);
        if (item.isLight) {
            holder.img.startAnimation(connectingAnimation);
        } else {
            holder.img.clearAnimation();
            connectingAnimation.cancel();
            connectingAnimation.reset();
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }



    /**
     * Example: 3725 gives 3725/3600=1, 125/60=2, 3725%60=5, so the result is "01:02:05". Hours are
     * not wrapped, so 90000 gives "25:00:00".
     */
    private String formatSecondToTime(int secs) {
        return String.format("%02d:%02d:%02d", secs / 3600, secs % 3600 / 60, secs % 60);
    }
}
