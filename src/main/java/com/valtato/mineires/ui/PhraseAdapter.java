/*
 * Binds sections of Phrase rows to an expandable RecyclerView and handles each row's three
 * actions: playing the phrase's sound, toggling its favourite flag, and opening a detail dialog
 * with a share button. All rows share one MediaPlayer, the row it plays for and a playing flag,
 * all kept in adapter fields. Starting another row's sound first stops the current one in the
 * click handler. A favourite toggle changes the Phrase object and then writes it through the view
 * model. Whether a row shows its sound button depends on a raw resource named from the phrase uid.
 */
package com.valtato.mineires.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alretia.list.ExpandableGroup;
import com.alretia.list.ExpandableRecyclerAdapter;
import com.valtato.mineires.MainActivity;
import com.valtato.mineires.R;
import com.valtato.mineires.components.Phrase;
import com.valtato.mineires.components.PhraseViewModel;

import java.util.List;

public class PhraseAdapter extends ExpandableRecyclerAdapter {

    private static final String TAG = PhraseAdapter.class.getSimpleName();
    Context context;
    PhraseViewModel viewModel;
    List<PhraseSection> items;
    /**
     * The encoded phrase text is appended to this prefix, and the resulting URI is opened with
     * ACTION_VIEW.
     */
    String SHARE_PREFIX = "whatsapp://send?text=";
    /**
     * One player for the whole adapter; set back to null when playback completes or a click stops
     * it.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * The row whose button shows the stop icon, so its icon can be reset when another row starts
     * playing.
     */
    PhraseViewHolder playingHolder;
    /**
     * True from start until completion or a stopping click; the sound click handler branches on
     * this flag.
     */
    boolean playing = false;

    public PhraseAdapter(Context context, List<PhraseSection> itemsGroups, PhraseViewModel viewModel) {
        super(context, itemsGroups);
        this.context = context;
        this.viewModel = viewModel;
        this.items = itemsGroups;
    }

    // Entry points of the sectioned adapter, forwarded to the typed methods below
    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupIndex, int childIndex, Object child) {
        bindPhrase((PhraseViewHolder) holder, groupIndex, childIndex, (Phrase) child);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupIndex, ExpandableGroup section) {
        bindSection((HeaderViewHolder) holder, groupIndex, (PhraseSection) section);
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createHeaderHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createPhraseHolder(parent, viewType);
    }

    public PhraseViewHolder createPhraseHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_phrase_row, parent, false);
        PhraseViewHolder holder = new PhraseViewHolder(row);
        return holder;
    }

    public HeaderViewHolder createHeaderHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_phrase_header, parent, false);
        HeaderViewHolder holder = new HeaderViewHolder(row);
        return holder;
    }

    public boolean hasSound(Phrase phrase) {
        String soundName = getSoundName(phrase);
        // getIdentifier returns 0 when no raw resource has that name, so only a positive result
        // counts as a sound.
        int result = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
        Log.e(TAG, "Checking file " + soundName + " .... " + result);
        return (result > 0);
    }


    // Raw resource name: the uid zero-padded to three digits
    public String getSoundName(Phrase phrase) {
        // A uid that is not an integer string makes valueOf throw NumberFormatException.
        int uidNumber = Integer.valueOf(phrase.getUid());
        // Examples: uid 7 gets prefix "00" and gives mineires_007, uid 42 gives mineires_042, and
        // uid 123 gets no prefix and gives mineires_123.
        String prefix = (uidNumber >= 10 && uidNumber < 100) ? "0" : ((uidNumber < 10) ? "00" : "");
        return "mineires_" + prefix + String.valueOf(uidNumber);
    }

    public void bindSection(HeaderViewHolder holder, final int groupIndex, PhraseSection section) {
        holder.titleText.setText(section.title);
    }

    public void bindPhrase(final PhraseViewHolder holder, final int groupIndex, final int childIndex, final Phrase phrase) {

        String name = phrase.getName();
        holder.nameText.setText(name);
        holder.uid = phrase.getUid();

        // Visibility is set on both branches because a recycled holder may still carry the
        // previous row's setting.
        if (hasSound(phrase))
            holder.soundButton.setVisibility(View.VISIBLE);
        else
            holder.soundButton.setVisibility(View.GONE);

        // Each bind installs a new listener, replacing the one left by the row this holder showed
        // before.
        holder.soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "currentPlaying :: " + playingHolder);
                Log.i(TAG, "isPlaying :: " + playing);


                // Nothing playing: start this row. Otherwise stop the current sound first; if
                // playing is true but the player is already null, the click does nothing.
                if (playing == false) {
                    playSound(holder, phrase);
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        playing = false;

                        // Example: tapping the playing row again only stops it and restores its
                        // play icon; tapping a different row resets the old row's icon and starts
                        // the new sound.
                        if (playingHolder == holder) { //Same playing phrase, just stop player
                            holder.soundButton.setBackgroundResource(R.drawable.play);
                        } else {
                            playingHolder.soundButton.setBackgroundResource(R.drawable.play);
                            playSound(holder, phrase);
                        }
                    }
                }
            }
        });

        boolean checked = phrase.getChecked();
        holder.favoriteBox.setChecked(checked);
        holder.favoriteBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phrase is looked up again through the group and child indexes captured at
                // bind time, not taken from the bound parameter.
                Phrase phrase = items.get(groupIndex).getItems().get(childIndex);
                MainActivity.hideKeyboard(context, view);
                boolean checked = phrase.getChecked();
                // The box and the in-memory Phrase both flip before the background write, so a
                // later bind shows the new state without reloading from the database.
                holder.favoriteBox.setChecked(!checked);
                phrase.setChecked(!checked);
                viewModel.update(phrase);
            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Phrase phrase = items.get(groupIndex).getItems().get(childIndex);
                MainActivity.hideKeyboard(context, view);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_phrase, null);
                builder.setView(dialogView);
                // The dialog is created before its buttons are wired because the close listener
                // needs the dialog to dismiss it.
                final AlertDialog dialog = builder.create();

                TextView nameText = dialogView.findViewById(R.id.txtName);
                nameText.setText(phrase.getName());

                TextView descText = dialogView.findViewById(R.id.txtDescription);
                // The description is shown in parentheses, matching the "name (description)" form
                // used when sharing.
                descText.setText("( " + phrase.getDescription() + " )");

                Button btnClose = dialogView.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                RelativeLayout btnShare = dialogView.findViewById(R.id.btnShare);
                btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // %20%28 is a URL-encoded space and opening parenthesis and %29 a closing
                        // one; with name and description encoded too, this gives
                        // "name (description)" once decoded.
                        String textToShare = SHARE_PREFIX + Uri.encode(phrase.getName()) + "%20%28" + Uri.encode(phrase.getDescription()) + "%29";
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(textToShare));
                        // The chooser lets the user pick any app that can handle the URI.
                        context.startActivity(Intent.createChooser(intent, "Cumpartilha ae, uai"));
                    }
                });

                dialog.show();

            }
        });

    }

    public void playSound(final PhraseViewHolder holder, Phrase phrase) {
        String soundName = getSoundName(phrase);
        int resource = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());

        // Only creates a player when none exists; if one does, the call does nothing, so the click
        // handler stops and nulls the current player before calling again.
        if (mediaPlayer == null) {
            Log.e(TAG, "mediaPlayer is null");
            // MediaPlayer.create returns a player that is already prepared, so start can follow
            // without a prepare call.
            mediaPlayer = MediaPlayer.create(context, resource);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);

            // On completion the icon, the flag and the player are all reset, so the next click on
            // any row takes the not-playing branch.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    Log.e(TAG, "Completed !!!");
                    holder.soundButton.setBackgroundResource(R.drawable.play);
                    playing = false;
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });

            try {
                // The stop icon and the playing flag are set before start; playingHolder is
                // recorded only after start returns without an exception.
                holder.soundButton.setBackgroundResource(R.drawable.stop);
                playing = true;
                mediaPlayer.start();
                playingHolder = holder;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the section header's title view, looked up once per holder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        View headerView;
        TextView titleText;

        public HeaderViewHolder(View headerView) {
            super(headerView);
            this.headerView = headerView;
            titleText = headerView.findViewById(R.id.section);
        }
    }

    /**
     * Holds the row views, looked up once per holder; uid is overwritten on every bind.
     */
    public class PhraseViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        public TextView nameText;
        public Button soundButton;
        public CheckBox favoriteBox;
        String uid;
        boolean active = false;

        public PhraseViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            nameText = rootView.findViewById(R.id.txtName);
            favoriteBox = rootView.findViewById(R.id.chkFavorite);
            soundButton = rootView.findViewById(R.id.btnSound);
        }
    }

}
