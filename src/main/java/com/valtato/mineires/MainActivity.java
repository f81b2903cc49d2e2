/*
 * Shows the phrase list grouped under capital letters, with a search box that filters it and a
 * menu of outbound links, sharing and exit. onCreate empties the three shared PhraseLists, loads
 * phrases, then subscribes to the stored phrases. The subscription callback, on the main thread,
 * merges the two into selectedPhrases, copies them into visiblePhrases and builds the
 * RecyclerView. Search rewrites visiblePhrases and calls refreshAdapter, which regroups it by
 * initial letter into a new adapter. Because the lists are static, every step reads and writes the
 * same state, and search has phrases to filter only after the merge callback has run.
 */
package com.valtato.mineires;

import android.app.SearchManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.valtato.mineires.components.PhraseViewModel;
import com.valtato.mineires.components.Phrase;
import com.valtato.mineires.parser.PhraseXmlLoader;
import com.valtato.mineires.model.PhraseData;
import com.valtato.mineires.ui.PhraseAdapter;
import com.valtato.mineires.ui.PhraseSection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnFocusChangeListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Kept so the anonymous callbacks below can pass the activity wherever a Context is needed.
     */
    final Context context = this;

    int columns = 8;

    RecyclerView recyclerView;

    public static void hideKeyboard(Context context, View view) {
        // With no focused view there is no keyboard to hide.
        if (view == null) return;
        // Asks the input method service to hide the soft keyboard tied to the given view's window;
        // flag 0 adds no extra conditions.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    PhraseViewModel viewModel;
    Disposable phrasesSubscription;

    /**
     * Section headings in display order; buildPhraseGroups makes sections only for these 26
     * uppercase letters.
     */
    String[] alphabet = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    List<PhraseSection> phraseGroups;
    PhraseAdapter adapter;
    LinearLayout container;
    String playStoreUrl = "https://play.google.com/store/apps/details?id=com.example.app";
    String adUrl1 = "https://go.hotmart.com/AFFILIATE_LINK_1";
    String adUrl2 = "https://go.hotmart.com/AFFILIATE_LINK_2";
    String shareUrl = "whatsapp://send?text=Mineirês%20--->%20https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.example.app";

    /**
     * Set by onCreateOptionsMenu; until it has run, back finds no search to close.
     */
    public SearchView searchView;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.e(TAG, "View id :: " + v.getId() + " :: hasFocus :: " + hasFocus);
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it; startActivity throws
     * ActivityNotFoundException if no app does.
     */
    public void openUrl(String url){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void openRatingPage(){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(playStoreUrl));
        startActivity(i);
    }

    public void shareApp(){
        // ACTION_VIEW is used with the share URI, so the message text travels inside the URI
        // itself rather than as an intent extra.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(shareUrl));
        startActivity(i);
    }

    public void closeApp(){
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item returns true to mark the selection as consumed; any other id,
        // including search, goes to the superclass.
        switch (item.getItemId()) {
            case R.id.ad1:
                openUrl(adUrl1);
                return true;
            case R.id.ad2:
                openUrl(adUrl2);
                return true;
            case R.id.rating:
                openRatingPage();
                return true;
            case R.id.share:
                shareApp();
                return true;
            case R.id.exit:
                closeApp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Builds one section per letter, in alphabet order, from visiblePhrases; a phrase joins the
     * section whose letter its name starts with, compared case-sensitively.
     */
    public List<PhraseSection> buildPhraseGroups(){

        List<PhraseSection> groups = new ArrayList<>();
        for (String letter : this.alphabet) {
            List<Phrase> filteredPhrases = new ArrayList<>();

            for (Phrase phrase : PhraseLists.visiblePhrases) {
                // indexOf(letter) == 0 means the name starts with that letter: "Uai" goes under
                // "U", while a name starting with a lowercase letter, a digit or an accented
                // capital such as "É" matches none of the 26 letters and appears in no section.
                if (phrase.getName().indexOf(letter) == 0) {
                    filteredPhrases.add(phrase);
                }
            }

            // Letters with no matching phrase get no section, so a search that matches nothing
            // yields an empty group list.
            if (filteredPhrases.size() > 0){
                groups.add(new PhraseSection(filteredPhrases, letter));
            }
        }

        return groups;
    }

    public void refreshAdapter(){
        phraseGroups = buildPhraseGroups();
        // Each refresh builds a new adapter over the rebuilt phraseGroups rather than updating the
        // old one; before the load has set recyclerView, only the lists are rebuilt.
        this.adapter = new PhraseAdapter(context, phraseGroups, viewModel);
        if (recyclerView != null) this.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed");
        Log.e(TAG, "isIconified :: " + (searchView == null || searchView.isIconified()));
        // Runs before either branch, and hideKeyboard ignores a null focus, so pressing back with
        // nothing focused is fine.
        hideKeyboard(this, getCurrentFocus());
        // An expanded search view is collapsed first, so the first back press closes the search
        // and a later one reaches the default handling, which finishes the activity.
        if (searchView != null && !searchView.isIconified()){
            searchView.setIconified(true);
            searchView.onActionViewCollapsed();
            return;
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        container = findViewById(R.id.container);
        container.setOnFocusChangeListener(this);

        // These lists are static and outlive the activity, so they are emptied before each load;
        // otherwise a recreated activity would add every phrase a second time.
        PhraseLists.allPhrases.clear();
        PhraseLists.selectedPhrases.clear();
        PhraseLists.visiblePhrases.clear();

        // The merge in the subscription reads PhraseLists.allPhrases, so the phrases this load
        // places there are the ones matched against storage.
        PhraseXmlLoader.loadPhrases(this);

        // The provider keeps this view model for the activity across configuration changes; it is
        // also passed to each PhraseAdapter built below.
        viewModel = ViewModelProviders.of(this).get(PhraseViewModel.class);

        // recyclerView is only assigned inside this callback, which onDestroy cancels so that a
        // destroyed activity never fills the shared lists.
        phrasesSubscription = viewModel.getPhrases()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<Phrase>>() {

                // Runs on the main thread because of observeOn, while the query itself runs on the
                // io scheduler.
                @Override
                public void accept(List<Phrase> storedPhrases) {
                    // merge the loaded phrases with the stored ones, storing the new ones
                    for (int x = 0; x < PhraseLists.allPhrases.size(); x++){
                        // Each loaded phrase is looked up among the stored ones by uid with a
                        // linear scan, so the merge costs loaded-count times stored-count
                        // comparisons.
                        PhraseData phraseData = PhraseLists.allPhrases.get(x);
                        boolean foundPhrase = false;
                        for (Phrase phrase : storedPhrases){
                            // A match reuses the stored row: it takes the loaded name, keeps its
                            // stored checked state, and that state is copied back onto the loaded
                            // data.
                            if(phraseData.getUid().equals(phrase.getUid())){
                                // The name is set on the object in memory only; no update call is
                                // made for it here.
                                phrase.setName(phraseData.getName());
                                PhraseLists.selectedPhrases.add(phrase);
                                phraseData.setChecked(phrase.getChecked());
                                Log.i(TAG, "UID :: " + phrase.getUid() + " :: Name :: " + phrase.getName() + " :: checked :: " + phrase.getChecked());
                                foundPhrase = true;
                                break;
                            }
                        }

                        // Example: loaded uids A and B with only A stored keeps A's stored row and
                        // inserts a new row for B; a stored uid missing from the loaded data is
                        // never selected and so never shown.
                        if (!foundPhrase) {
                            Phrase phrase = new Phrase(phraseData.getUid(), phraseData.getName(), phraseData.getDescription());
                            // The new phrase joins selectedPhrases at once, without waiting for
                            // the insert to finish.
                            viewModel.insert(phrase);
                            PhraseLists.selectedPhrases.add(phrase);
                            Log.i(TAG, "Inserting UID :: " + phraseData.getUid());
                        }

                    }

                    // Before any search, every selected phrase is visible.
                    PhraseLists.visiblePhrases.addAll(PhraseLists.selectedPhrases);

                    phraseGroups = buildPhraseGroups();
                    adapter = new PhraseAdapter(context, phraseGroups, viewModel);
                    // recyclerView is assigned only here, which is why refreshAdapter checks it
                    // for null before swapping adapters.
                    recyclerView = findViewById(R.id.recyclerViewPhrase);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    // Tells RecyclerView that changes to the adapter's content do not change the
                    // size of the RecyclerView itself.
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(adapter);

                }
            });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        // The text field inside SearchView is looked up by its platform id name so that the font
        // from lato.ttf in the assets can be applied to the typed query.
        int searchTextViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

        TextView searchTextView = searchView.findViewById(searchTextViewId);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "lato.ttf");
        searchTextView.setTypeface(typeface);

        // Links the search view to this activity's searchable configuration, as registered with
        // the search service.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){

            @Override
            public boolean onQueryTextChange(String newText) {

                // Each change in the text rebuilds visiblePhrases from selectedPhrases from
                // scratch.
                PhraseLists.visiblePhrases.clear();
                if (newText.length() > 0){

                    for (Phrase phrase : PhraseLists.selectedPhrases){
                        String name = phrase.getName().toLowerCase();
                        String desc = phrase.getDescription().toLowerCase();
                        String query = newText.toLowerCase();

                        // Matching is a case-insensitive substring test on name or description;
                        // for example, the query "trem" shows a phrase named "Trem" and any phrase
                        // whose description contains "trem".
                        if (name.indexOf(query) >= 0 || desc.indexOf(query) >= 0){

                            PhraseLists.visiblePhrases.add(phrase);
                        }

                    }

                } else {

                    PhraseLists.visiblePhrases.addAll(PhraseLists.selectedPhrases);
                }

                refreshAdapter();

                // Returning false lets SearchView go on with its default handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.i(TAG, "onQueryTextSubmit :: " + query);

                // On submit, visiblePhrases is refilled only for an empty query; a non-empty query
                // keeps what onQueryTextChange already put there and only regroups it.
                if (query.length() <= 0){

                    PhraseLists.visiblePhrases.addAll(PhraseLists.selectedPhrases);
                }

                refreshAdapter();

                return false;
            }

        });

        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e(TAG, "SearchView :: focusChange :: " + hasFocus);
            }
        });

        return true;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // phrasesSubscription is assigned in onCreate before the activity can reach onDestroy, so
        // it is set here.
        phrasesSubscription.dispose();
    }

}
