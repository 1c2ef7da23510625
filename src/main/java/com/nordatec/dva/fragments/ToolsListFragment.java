/*
 * Builds a list of tools grouped by tool type, with a header before each group and an optional
 * favourites header on top, and decides which pending tool is highlighted next. The loaded items,
 * the adapter, the current selection and the per-group completion list are static. This lets
 * getSectionId, markSelectedCompleted and selectNextItem work without a fragment reference, always
 * on the most recently built list. createContentView loads the items for the menu type, fills the
 * adapter and the groups, then highlights the first candidate. Clicking an item records it as
 * selected and launches it; a later selectNextItem(true) marks it completed and moves the
 * highlight on. Favourites are rebuilt on resume and after a removal.
 */
package com.nordatec.dva.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.R;
import com.nordatec.dva.activities.BaseActivity;
import com.nordatec.dva.adapters.ToolStatusAdapter;
import com.nordatec.dva.model.Progress;
import com.nordatec.dva.model.Session;
import com.nordatec.dva.model.TaskProgress;
import com.nordatec.dva.views.FavouritesView;

import java.util.ArrayList;

public class ToolsListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Tool type of the previous item while populateList walks the list; it is used only there to
     * decide when a header is added.
     */
    private int lastGroupId=0;
    /**
     * Tools from the last populateList; static, so getSectionId can search them from other
     * screens.
     */
    public static ArrayList<TaskProgress> items;
    /**
     * The highlighted or launched item and its adapter position; these two must refer to the same
     * entry, since markSelectedCompleted looks the item up by index.
     */
    public static TaskProgress selectedItem=null;
    public static int selectedIndex=-1;
    private int menuType;
    private LinearLayout titleLayout;
    private TextView titleView, subtitleView;
    /**
     * Static and true by default, but overwritten from the arguments (default false) on every
     * createContentView.
     */
    public static boolean performanceMenu=true;

    private ArrayList<Progress> favourites;
    private ListView listView;
    public static ToolStatusAdapter adapter;
    private FavouritesView favouritesView=null;
    /**
     * One entry per header, in list order, holding the group's tool type and whether it has been
     * completed; cleared and rebuilt by populateList.
     */
    public static ArrayList<ToolSelection> selections=new ArrayList<ToolsListFragment.ToolSelection>();

    /**
     * Returns the group id (tool type) of the tool with the given id. The loaded list is checked
     * first; an id not found there, or an empty or unloaded list, falls back to the database
     * lookup.
     */
    public static int getSectionId(int step, Context context)
    {
        if(items!=null && !items.isEmpty()){
            for (TaskProgress item : items) {
                if(item.getToolId()==step){
                    return item.getToolType();
                }
            }
        }
        // Not in the loaded list: look the id up in the database
        return DvaApplication.getInstance().getSecondaryDatabase(context).getToolById(step).getToolType();
    }

    /**
     * The symptom list is read back later by fetchItems; the menu type picks both the title and
     * the data source.
     */
    public static ToolsListFragment newInstance(int menuType, ArrayList<Integer> symptoms, boolean performanceMenu) {
        ToolsListFragment fragment = new ToolsListFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList("SymptomsList", symptoms);
        args.putInt("MenuTypeTools", menuType);
        args.putBoolean("isMenuTypePerformanceEmhancement", performanceMenu);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // A missing menu type is 0, which matches no case, so the action bar title is left
        // unchanged and populateList loads no items.
        menuType = getArguments().getInt("MenuTypeTools", 0);
        performanceMenu = getArguments().getBoolean("isMenuTypePerformanceEmhancement", false);
        View view = inflater.inflate(R.layout.fragment_tools, container, false);
        switch (menuType) {
            case 4:
                setActionBarTitle(getString(R.string.actionbar_tool));
                break;
            case 2:
                setActionBarTitle(getString(R.string.actionbar_stress));
                break;
            case 3:
                setActionBarTitle(getString(R.string.actionbar_performance));
                break;
        }

        titleView = (TextView) view.findViewById(R.id.txt_title);
        subtitleView = (TextView) view.findViewById(R.id.txt_subtitle);
        listView = (ListView) view.findViewById(R.id.lst_tools);
        titleLayout = (LinearLayout) view.findViewById(R.id.layout_title_subtitle);
        // Must run before setAdapter, because it creates the static adapter that the next line
        // attaches.
        populateList();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Highlights a starting item without marking anything completed.
        selectNextItem(false);
        return view;
    }

    /**
     * Marks the entry at selectedIndex completed and flags its whole group in selections as done;
     * nothing happens if nothing was selected or no list is built.
     */
    public static void markSelectedCompleted(){
        if(selectedItem==null || adapter==null){
            return;
        }
        TaskProgress item = adapter.getEntry(selectedIndex);
        item.setStatus(TaskProgress.TaskStatus.COMPLETED);
        if(selections!=null && !selections.isEmpty())
            completeSelection(item.getToolType());
        adapter.notifyDataSetChanged();
    }

    // Clears the current highlight and marks the next pending item as selected
    public static boolean selectNextItem(boolean needFix){
        // Stays false; the method returns true as soon as it highlights an item and false only
        // when nothing matched or no adapter exists.
        boolean selected=false;

        if(needFix){
            markSelectedCompleted();
        }

        // Any leftover highlight is first reset to NONE, so at most one item is SELECTED after the
        // steps below.
        if(adapter!=null){
            for(int i=0; i<adapter.getCount(); i++){
                TaskProgress item = adapter.getEntry(i);
                if(item.getStatus().equals(TaskProgress.TaskStatus.SELECTED))
                    item.setStatus(TaskProgress.TaskStatus.NONE);
            }
            adapter.notifyDataSetChanged();

            // Prefers the first entry when the current index is not 0, that entry is pending, the
            // first group is not completed, and the current selection is either absent or of a
            // different tool type.
            if(selectedIndex!=0 && adapter.getCount() > 0 && adapter.getEntry(0).getStatus().equals(TaskProgress.TaskStatus.NONE) && isFirstSelectionPending() && (selectedItem==null || selectedItem.getToolType()!=adapter.getEntry(0).getToolType())){
                TaskProgress item = adapter.getEntry(0);
                item.setStatus(item.getStatus().equals(TaskProgress.TaskStatus.COMPLETED) ? TaskProgress.TaskStatus.COMPLETED:TaskProgress.TaskStatus.SELECTED);
                adapter.notifyDataSetChanged();
                selectedItem=item;
                selectedIndex=0;
                return true;
            }

            // The search for the next group starts at the position adapter.nextHeaderPosition
            // gives for the current index, not at the top.
            int nextHeaderIndex = adapter.nextHeaderPosition(selectedIndex);

            for(int i=nextHeaderIndex; i<adapter.getCount(); i++){
                TaskProgress item = adapter.getEntry(i);
                // With more than two groups, only the group chosen by findNextSelectionId
                // qualifies; e.g. groups 1,2,3 with the current item in 1 give the first pending
                // item of type 2.
                if(selections.size()>2){
                    if(item.getToolType()!=selectedItem.getToolType() && item.getStatus().equals(TaskProgress.TaskStatus.NONE) && item.getToolType() == findNextSelectionId(selectedItem.getToolType())){
                        item.setStatus(item.getStatus().equals(TaskProgress.TaskStatus.COMPLETED) ? TaskProgress.TaskStatus.COMPLETED:TaskProgress.TaskStatus.SELECTED);
                        adapter.notifyDataSetChanged();
                        selectedItem=item;
                        selectedIndex=i;
                        return true;
                    }
                } else {
                    // With two groups or fewer, the first pending item of any other tool type is
                    // taken.
                    if(item.getToolType()!=selectedItem.getToolType() && item.getStatus().equals(TaskProgress.TaskStatus.NONE)){
                        item.setStatus(item.getStatus().equals(TaskProgress.TaskStatus.COMPLETED) ? TaskProgress.TaskStatus.COMPLETED:TaskProgress.TaskStatus.SELECTED);
                        adapter.notifyDataSetChanged();
                        selectedItem=item;
                        selectedIndex=i;
                        return true;
                    }
                }
            }

            // Fallback from the top: with no selection the first entry is taken, otherwise the
            // first entry not yet completed, which may be the current item again.
            for(int i=0; i<adapter.getCount(); i++){
                TaskProgress item = adapter.getEntry(i);
                if(selectedItem==null){
                    item.setStatus(item.getStatus().equals(TaskProgress.TaskStatus.COMPLETED) ? TaskProgress.TaskStatus.COMPLETED:TaskProgress.TaskStatus.SELECTED);
                    adapter.notifyDataSetChanged();
                    selectedItem=item;
                    selectedIndex=i;
                    return true;
                } else if(selectedItem!=null && !item.getStatus().equals(TaskProgress.TaskStatus.COMPLETED)) {
                    item.setStatus(item.getStatus().equals(TaskProgress.TaskStatus.COMPLETED) ? TaskProgress.TaskStatus.COMPLETED:TaskProgress.TaskStatus.SELECTED);
                    adapter.notifyDataSetChanged();
                    selectedItem=item;
                    selectedIndex=i;
                    return true;
                }
            }
        }
        return selected;
    }

    /**
     * Once every group is completed, all flags are cleared so the cycle starts over; an empty list
     * counts as all completed and is left as it is.
     */
    private static void resetCompletedSelections(){
        boolean allCompleted = true;
        for(ToolSelection selection:selections){
            if(selection.isCompleted()==false)
                allCompleted=false;
        }

        if(allCompleted){
            for(ToolSelection selection:selections){
                selection.setCompleted(false);
            }
        }
    }

    /**
     * With zero or one group there is nothing to wait for, so the first group counts as pending.
     */
    private static boolean isFirstSelectionPending(){
        if(selections!=null && selections.size()>1) {
            return !selections.get(0).isCompleted();
        }
        else
            return true;
    }

    /**
     * Menu type 4 shows all tools and hides the title block; 2 and 3 load recommended tools with
     * their own headings; any other type leaves the list empty. A new static adapter replaces the
     * previous one each time.
     */
    private void populateList() {
        items = new ArrayList<>();
        switch (menuType) {
            case 4:
                titleLayout.setVisibility(View.GONE);
                items = DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getAllTools();
                break;
            case 2:
                titleView.setText(R.string.tool_sm_list_title);
                titleLayout.setVisibility(View.VISIBLE);
                subtitleView.setText(R.string.tools_sm_list_subtitle);
                items = fetchItems(false);
                break;
            case 3:
                titleView.setText(R.string.tool_pm_list_title);
                titleLayout.setVisibility(View.VISIBLE);
                subtitleView.setText(R.string.tools_pm_list_subtitle);
                items = fetchItems(true);
                break;
        }
        adapter = new ToolStatusAdapter(getActivity().getLayoutInflater());
        // Runs before createContentView calls setAdapter, so the favourites header is added to the
        // list view first.
        refreshFavourites();

        // Items are expected to be ordered by group id. A header is added whenever the id changes,
        // e.g. types 1,1,2,2,3 give headers before the first 1, the first 2 and the 3. Each
        // header appends a group to the shared static selection list, which each build starts
        // afresh. Because lastGroupId starts at 0, a leading group with id 0 gets no header.
        lastGroupId = 0;
        selections.clear();
        for (TaskProgress item : items) {
            if(item.getToolType()!=lastGroupId){
                lastGroupId=item.getToolType();
                adapter.addHeader(item);
                selections.add(new ToolSelection(item.getToolType(), false));
            }

            adapter.addItem(item);
        }
    }

    /**
     * Flags every group with the given id, so a tool type that produced two headers has both
     * marked.
     */
    private static void completeSelection(int id){
        for(ToolSelection selection:selections){
            if(selection.getId()==id)
                selection.setCompleted(true);
        }
    }

    // First pending group after the given one, else the first pending before it, else the first group
    private static int findNextSelectionId(int count){
        // The reset comes first so that, when all groups are done, the search restarts, e.g.
        // groups [1,2,3] all completed with count 2 are cleared and 3 is returned; with only 2
        // completed, count 2 also gives 3, and count 3 gives 1 from the second loop.
        resetCompletedSelections();

        for(ToolSelection selection:selections){
            if(selection.isCompleted()==false && selection.getId()>count){
                return selection.getId();
            }
        }

        for(ToolSelection selection:selections){
            if(selection.isCompleted()==false && selection.getId()<count){
                return selection.getId();
            }
        }

        return selections.get(0).getId();
    }

    /**
     * Completion flag for one header group; as a non-static inner class it needs an enclosing
     * fragment, so instances are created in populateList.
     */
    public class ToolSelection{
        private int id;
        private boolean completed;

        public ToolSelection(int id, boolean completed){
            this.id=id;
            this.completed=completed;
        }

        public int getId(){
            return id;
        }

        public void setCompleted(boolean completed){
            this.completed=completed;
        }

        public boolean isCompleted(){
            return completed;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.none_actionbar, menu);
    }

    /**
     * On Yes the favourite is removed from the primary database and onResume is called directly,
     * so refreshFavourites rebuilds the header at once.
     */
    public void confirmRemoveFavourite(final TaskProgress item) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want to delete " + item.getToolName() + " from favourites?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DvaApplication.getInstance().getDatabase(getActivity()).removeFavourite(item.getToolId());
                        ToolsListFragment.this.onResume();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        // The title feature has to be requested before show, so the dialog appears without a title
        // bar.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
    }

    /**
     * Matches stored favourites to loaded items by tool id, in favourites order, and swaps the
     * favourites header view for a new one; it needs items to be non-null.
     */
    public void refreshFavourites() {
        ArrayList<TaskProgress> favouriteTasks = new ArrayList<>();
        // Favourites are linked to tools by tool id, in
        // favourites order.
        favourites = DvaApplication.getInstance().getDatabase(getActivity()).getFavourites();

        if (favourites != null && !favourites.isEmpty()) {
            for (Progress p : favourites) {
                // Every loaded item with the id is added, so a tool listed under two groups
                // appears twice in favourites.
                for (TaskProgress item : items) {
                    if (item.getToolId() == p.getToolId())
                        favouriteTasks.add(item);
                }
            }

            if (!favouriteTasks.isEmpty()) {
                // The old header is removed first so refreshes do not stack several favourites
                // headers.
                if (favouritesView != null)
                    listView.removeHeaderView(favouritesView);
                favouritesView = new FavouritesView(getActivity());
                favouritesView.setupView(favouriteTasks);
                favouritesView.setFavouriteListener(new FavouritesView.FavouritesListener() {
                    @Override
                    public void onItemClick(TaskProgress item) {
                        ((BaseActivity) getActivity()).startSubMainActivity(item, performanceMenu);
                    }

                    @Override
                    public void onItemLongClick(TaskProgress item) {
                        confirmRemoveFavourite(item);
                    }
                });
                listView.addHeaderView(favouritesView);
            } else if (favouritesView != null) {
                listView.removeHeaderView(favouritesView);
            }
        } else if (favouritesView != null)
            listView.removeHeaderView(favouritesView);
    }

    /**
     * Reads the symptom ids passed to newInstance, filters sessions by menu type and those
     * symptoms, then asks the secondary database for the tools recommended for them.
     */
    public ArrayList<TaskProgress> fetchItems(boolean severitySort) {
        ArrayList<Integer> symptomInts = getArguments().getIntegerArrayList("SymptomsList");
        ArrayList<Session> sessions = DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getFilteredSymptoms(menuType, symptomInts);
        // The ordering flag passed to getRecommendedTools is computed from menuType (true only for type 3).
        ArrayList<TaskProgress> taskItems = DvaApplication.getInstance().getSecondaryDatabase(getActivity()).getRecommendedTools(sessions, menuType == 3);
        return taskItems;
    }

    @Override
    public boolean onNextClicked() {
        return false;
    }

    @Override
    public boolean onCancelClicked() {
        return false;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Redraws when the fragment becomes visible, so status changes made through the static
        // methods appear on screen.
        if (menuVisible && adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Click positions count the favourites header, so it is subtracted to get the adapter
        // index, e.g. with one header, position 3 gives entry 2.
        int headerOffset = i - listView.getHeaderViewsCount();
        TaskProgress item = adapter.getEntry(headerOffset);

        // Completed items cannot be reopened. The selection is recorded before launching so
        // markSelectedCompleted later completes this item.
        if(item.getStatus()!= TaskProgress.TaskStatus.COMPLETED){
            selectedItem = item;
            selectedIndex = headerOffset;
            ((BaseActivity) getActivity()).startSubMainActivity(item, performanceMenu);
        }
    }

    @Override
    public void onResume() {
        // Rebuilds favourites when coming back, since a launched screen may have changed them; the
        // check skips this before any list has been loaded.
        super.onResume();
        if (items != null)
            refreshFavourites();
    }
}
