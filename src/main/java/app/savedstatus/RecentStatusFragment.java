/*
 * Lists recent status images and videos from two fixed folders under external storage in a
 * three-column grid, and lets the user tick items to delete them or copy them into a save folder.
 * onCreateView binds the views and starts loadStatusesAsync, which scans on a background thread,
 * then sorts the list and builds the adapter on the main thread; refreshStatuses later rescans
 * synchronously. Ticks live on each StatusItem, while selectedCount and selectionMode track them.
 * The adapter's click handlers, onClick, handleBackPress and the two worker tasks all read and
 * reset these shared fields. Delete and save run as Runnables on single-thread executors, post
 * progress and completion back through a main-looper Handler, and end in refreshStatuses.
 */
package app.savedstatus;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.R;
import com.rallaria.audiomanager.StatusSaver.StatusSaverFullScreenActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.AdManager;
import app.media.StorageFolders;
import org.apache.commons.io.FileUtils;
import com.bumptech.glide.Glide;

@SuppressWarnings("ALL")
public class RecentStatusFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared by the adapter, the worker tasks and the refresh code; refreshStatuses clears and
     * refills this same list object, so the adapter keeps pointing at it.
     */
    ArrayList<StatusItem> statusItems;
    StatusAlbumAdapter adapter;
    RecyclerView recyclerView;
    TextView noStatusText;
    /**
     * selectionMode makes a thumbnail tap toggle its tick instead of opening it full screen;
     * refreshOnResume is set when a tap opens the full-screen activity, so the next onResume
     * rescans.
     */
    boolean selectionMode, refreshOnResume;
    /**
     * selectedCount is the number of ticked items and the denominator of both progress dialogs;
     * processedCount is written by a worker task and read by the progress runnables on the main
     * thread.
     */
    int selectedCount = 0, processedCount = 0;
    LinearLayout menuLayout;
    ImageView deleteButton, saveButton, selectButton;
    String statusDirPath,scopedStatusDirPath,saveDirPath;
    StorageFolders pathHelper;


    /**
     * Ticks every item and sets selectedCount to the list size in one step, so onClick can compare
     * the two to choose between selecting and clearing. It sets selectionMode but does not show
     * the menu.
     */
    private void selectAll() {
        for(StatusItem item: this.statusItems){
            item.setTickVisibility(View.VISIBLE);
        }
        this.selectedCount = this.statusItems.size();
        this.adapter.notifyDataSetChanged();
        this.selectionMode = true;
    }

    /**
     * Called once, on the main thread, after loadStatusesAsync has filled and sorted the list;
     * refreshStatuses relies on the adapter created here. This method only ever shows the empty
     * text, and refreshStatuses is what hides it again.
     */
    private void setupRecyclerView() {
        this.recyclerView.setHasFixedSize(true);
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);
        this.recyclerView.setLayoutManager(glm);
        this.adapter = new StatusAlbumAdapter();
        this.recyclerView.setAdapter(this.adapter);
        if(this.statusItems.size() < 1){
            this.noStatusText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only the positive button goes on to deleteSelected; the null negative listener just closes
     * the dialog.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogSlideAnim);
        builder.setMessage("sure want to delete ?");
        builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteSelected();
                }
            });
        builder.setNegativeButton("cancel", null);
        AlertDialog alert = builder.create();
        Window window = alert.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // This clears FLAG_DIM_BEHIND and keeps the other window flags, so the bottom-anchored
        // delete dialog does not dim what is behind it.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        alert.show();

    }


    /**
     * Shows a progress dialog sized to selectedCount, for example "0/4" with a max of 4, then
     * hands its widgets to a DeleteStatusTask on a new single-thread executor. The Handler is
     * bound to the main looper, so the task's updates touch the widgets on the UI thread.
     */
    private void deleteSelected() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Deleting...");
        builder.setMessage("Please wait..");
        LayoutInflater inflater = getLayoutInflater();
        // The progressview layout supplies the bar and the two counter texts that the task
        // updates.
        View progressbarView = inflater.inflate(R.layout.progressview, null);
        builder.setView(progressbarView);
        ProgressBar pb = (ProgressBar)progressbarView.findViewById(R.id.pb);
        TextView tv = (TextView)progressbarView.findViewById(R.id.tvProgressViewCounter);
        TextView pertv = (TextView)progressbarView.findViewById(R.id.tvProgressViewPercentageCounter);
        tv.setText("0" + "/" + this.selectedCount);
        pertv.setText("0%");
        pb.setMax(this.selectedCount);
        AlertDialog dialog = builder.create();
        // Non-cancelable, so the dialog stays until DeleteCompleteRunnable dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new DeleteStatusTask(handler, pb, tv, pertv, dialog));
        // shutdown lets the queued task finish and then lets the executor's thread end; no further
        // tasks are accepted.
        executor.shutdown();

    }

    /**
     * Clears every tick and zeroes selectedCount but leaves selectionMode as it is;
     * handleBackPress clears that flag itself.
     */
    private void deselectAll() {
        for(StatusItem item: this.statusItems){
            item.setTickVisibility(View.GONE);
        }
        this.selectedCount = 0;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Picks the save folder, fixes the two scan folders and starts the first load. It runs from
     * onCreateView after the views are bound, because the load ends by touching the grid and the
     * empty text.
     */
    private void initStatusLists() {
        this.statusItems = new ArrayList();
        this.pathHelper = new StorageFolders(getActivity());
        // The save folder depends on whether this marker folder exists and on
        // AdManager.fakeMode, giving four possible StorageFolders paths.
        if(new File(Environment.getExternalStorageDirectory() + "/.AudioManagerMizz").exists()){
            if(AdManager.fakeMode){
                this.saveDirPath = this.pathHelper.getSvStatusFakeDir();
            }else{
                this.saveDirPath = this.pathHelper.getSvStatusDir();
            }
        }else{
            if(AdManager.fakeMode){
                this.saveDirPath = this.pathHelper.getStatusFakeDir();
            }else{
                this.saveDirPath = this.pathHelper.getStatusSaverDir();
            }
        }
        // Two locations are scanned, the shared-storage one and the one under Android/media;
        // collectStatusFiles reads both into the same list.
        this.statusDirPath = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";
        this.scopedStatusDirPath = Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
        this.loadStatusesAsync();
    }

    private void setClickListeners() {
        this.deleteButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.selectButton.setOnClickListener(this);
    }

    /**
     * Appends, without clearing, every non-empty file from both folders whose path ends in mp4 or
     * jpg; other files are ignored. A missing folder or a null listing adds nothing, so with
     * neither folder present the list stays empty. It does blocking file I/O and runs on a worker
     * thread from loadStatusesAsync, but on the calling thread from refreshStatuses.
     */
    private void collectStatusFiles() {
        File sourceDir = new File(this.statusDirPath);
        if(sourceDir.exists()){
            File[] statusFiles = sourceDir.listFiles();
            if(statusFiles != null && statusFiles.length > 0){
                for(int i = 0;i < statusFiles.length;i++){
                    String statusFile = statusFiles[i].getAbsolutePath();
                    // Zero-length files are skipped.
                    if((int) statusFiles[i].length() > 0){
                        // mp4 items get View.VISIBLE as the last argument, which the adapter reads
                        // back as the video icon state, while jpg items get View.GONE there.
                        if(statusFile.endsWith("mp4")){
                            this.statusItems.add(new StatusItem(statusFile, View.GONE, View.VISIBLE));
                        }else if(statusFile.endsWith("jpg")){
                            this.statusItems.add(new StatusItem(statusFile, View.GONE, View.GONE));
                        }

                    }

                }

            }

        }

        // Same rules for the second folder; since the two paths differ, a file present in both
        // folders is listed twice.
        File scopedSourceDir = new File(this.scopedStatusDirPath);
        if(scopedSourceDir.exists()){
            File[] statusFiles = scopedSourceDir.listFiles();
            if(statusFiles != null && statusFiles.length > 0){
                for(int i = 0;i < statusFiles.length;i++){
                    String statusFile = statusFiles[i].getAbsolutePath();
                    if((int) statusFiles[i].length() > 0){
                        if(statusFile.endsWith("mp4")){
                            this.statusItems.add(new StatusItem(statusFile, View.GONE, View.VISIBLE));
                        }else if(statusFile.endsWith("jpg")){
                            this.statusItems.add(new StatusItem(statusFile, View.GONE, View.GONE));
                        }

                    }

                }

            }
        }

    }

    /**
     * Shows a transparent, non-cancelable spinner and collects files on a background thread. It
     * then posts back to the main thread to dismiss the spinner, sort the list and create the
     * adapter. Because the adapter only exists after that post, setUserVisibleHint skips
     * refreshing until then.
     */
    private void loadStatusesAsync() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.TransDialog);
        LayoutInflater inflater = getLayoutInflater();
        View progressbarView = inflater.inflate(R.layout.circle_progress, null);
        builder.setView(progressbarView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable(){
                @Override
                public void run() {
                    collectStatusFiles();
                    handler.post(new Runnable(){
                            @Override
                            public void run() {
                                try{
                                    // Dismiss dialog on UI thread
                                    if(dialog != null && dialog.isShowing()){
                                        dialog.dismiss();
                                    }
                                }catch (Exception e){}
                                try{
                                    // Sorting is skipped for zero or one item, and any exception
                                    // thrown while sorting is swallowed, leaving the list in
                                    // whatever order it reached.
                                    if(statusItems != null && statusItems.size() > 1){
                                        // Sorts newest first. With modified1=1000 and
                                        // modified2=2000, diff=1000>0 returns 1, so data1 is placed
                                        // after data2. Equal times give 0, and a null item or
                                        // negative diff gives -1. The sort runs on the main thread
                                        // after collection finishes and before the adapter exists.
                                        Collections.sort(statusItems, new Comparator<StatusItem>() {
                                                public int compareByModified(StatusItem data1, StatusItem data2) {
                                                    if(data1 != null && data2 != null){
                                                        long modified1 = new File(data1.getPath()).lastModified();
                                                        long modified2 = new File(data2.getPath()).lastModified();
                                                        long diff = modified2 - modified1;
                                                        if(diff > 0){
                                                            return 1;
                                                        }else if(diff == 0){
                                                            return 0;
                                                        }
                                                    }
                                                    return -1;
                                                }

                                                @Override
                                                public int compare(StatusItem data1, StatusItem data2) {
                                                    return compareByModified(data1, data2);
                                                }
                                            });
                                    }
                                }catch (Exception e){}
                                // Reached even when sorting throws, so the grid is still created
                                // once loading finishes.
                                setupRecyclerView();
                            }
                        });
                }
            });
        executor.shutdown();
    }

    /**
     * Rescans on the calling thread, re-sorts newest first with the same rule as
     * loadStatusesAsync, and resets the selection state and the menu. It needs the adapter from
     * setupRecyclerView, since it calls notifyDataSetChanged unconditionally. Clearing first
     * matters because collectStatusFiles only appends.
     */
    final void refreshStatuses() {
        this.statusItems.clear();
        this.collectStatusFiles();
        if(this.statusItems != null){
            try{
                if(this.statusItems.size() > 1){
                    Collections.sort(this.statusItems, new Comparator<StatusItem>() {
                            public int compareByModified(StatusItem data1, StatusItem data2) {
                                if(data1 != null && data2 != null){
                                    long modified1 = new File(data1.getPath()).lastModified();
                                    long modified2 = new File(data2.getPath()).lastModified();
                                    long diff = modified2 - modified1;
                                    if(diff > 0){
                                        return 1;
                                    }else if(diff == 0){
                                        return 0;
                                    }
                                }
                                return -1;
                            }

                            @Override
                            public int compare(StatusItem data1, StatusItem data2) {
                                return compareByModified(data1, data2);
                            }
                        });
                }
            }catch (Exception e){}

            this.adapter.notifyDataSetChanged();
            // Unlike setupRecyclerView, this also hides the empty text once items reappear.
            if(this.statusItems.size() < 1){
                this.noStatusText.setVisibility(View.VISIBLE);
            }else{
                this.noStatusText.setVisibility(View.GONE);
            }

            // The ticked items were dropped by the clear above, so the counters restart at zero.
            this.selectionMode = false;
            this.selectedCount = 0;
            this.hideMenu();
        }

    }

    @Override
    public void onClick(View view) {
        // Delete and save need at least one tick, which also keeps selectedCount above zero for
        // the progress percentage. The select button toggles: when every item is ticked, including
        // the empty case where 0 equals 0, it clears all, and otherwise it ticks all.
        int id = view.getId();
        if(id == R.id.ivRecentFragStatusDelete){
            if(this.selectedCount > 0){
                this.showDeleteDialog();
            }else{
                AdManager.showShortToast(getActivity(), "Select status first");
            }

        }else if(id == R.id.ivRecentFragStatusSave){
            if(this.selectedCount > 0){
                this.saveSelected();
            }else{
                AdManager.showShortToast(getActivity(), "Select status first");
            }

        }else if(id == R.id.ivRecentFragStatusSelect){
            if(this.selectedCount == this.statusItems.size()){
                this.deselectAll();
            }else{
                this.selectAll();
            }

        }

    }


    /**
     * Same dialog setup as deleteSelected, but a SaveStatusTask copies the ticked files into
     * saveDirPath.
     */
    private void saveSelected() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Saving...");
        builder.setMessage("Please wait..");
        LayoutInflater inflater = getLayoutInflater();
        View progressbarView = inflater.inflate(R.layout.progressview, null);
        builder.setView(progressbarView);
        ProgressBar pb = (ProgressBar)progressbarView.findViewById(R.id.pb);
        TextView tv = (TextView)progressbarView.findViewById(R.id.tvProgressViewCounter);
        TextView pertv = (TextView)progressbarView.findViewById(R.id.tvProgressViewPercentageCounter);
        tv.setText("0" + "/" + this.selectedCount);
        pertv.setText("0%");
        pb.setMax(this.selectedCount);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new SaveStatusTask(handler, pb, tv, pertv, dialog));
        executor.shutdown();

    }
    /**
     * Copies through a 1024-byte buffer and creates or overwrites the output file. The nested
     * finally blocks close the output and then the input even when a read or write throws, and the
     * IOException still reaches the caller.
     */
    public void copyFile(String inputPath,String outputPath)throws IOException {
        InputStream in = new FileInputStream(inputPath);
        try{
            OutputStream out = new FileOutputStream(outputPath);
            try{
// Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read on a non-empty buffer returns at least one byte or -1 at end of stream, so
                // the loop ends only at the end of the input.
                while((len = in.read(buf)) > 0){
                    out.write(buf, 0, len);
                }
            }
            finally {
                out.close();
            }
        }
        finally {
            in.close();
        }
    }
    /**
     * Returns false when it consumed the back press: with ticks it clears them and hides the menu,
     * and with only the menu open it hides the menu. Returns true when nothing was open, or when
     * an exception was thrown, such as menuLayout still being null before onCreateView.
     */
    public boolean handleBackPress(){
        try {
            if (selectedCount > 0) {
                selectionMode = false;
                deselectAll();
                menuLayout.setVisibility(View.GONE);
                return false;
            } else if (menuLayout.getVisibility() == View.VISIBLE) {
                selectionMode = false;
                menuLayout.setVisibility(View.GONE);
                return false;
            }
        }catch (Exception e){}
        return true;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recent_fragment, container, false);

        this.menuLayout = (LinearLayout)view.findViewById(R.id.llRecentFragStatusMenus);
        this.deleteButton = (ImageView)view.findViewById(R.id.ivRecentFragStatusDelete);
        this.saveButton = (ImageView)view.findViewById(R.id.ivRecentFragStatusSave);
        this.recyclerView = (RecyclerView)view.findViewById(R.id.rvRecentFrag);
        this.noStatusText = (TextView)view.findViewById(R.id.tvRecentFragStatusNoStatus);
        this.selectButton = (ImageView)view.findViewById(R.id.ivRecentFragStatusSelect);
        // Views are looked up before this call so that the async load's completion finds
        // recyclerView and noStatusText set.
        this.initStatusLists();
        this.setClickListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set by a thumbnail tap that opens the full-screen activity, so returning
        // from it rescans the folders. Any open menu is hidden on every resume, and ticks and
        // selectedCount are left alone unless the rescan resets them.
        if(this.refreshOnResume){
            this.refreshOnResume = false;
            this.refreshStatuses();
        }
        if(this.menuLayout != null && this.menuLayout.getVisibility() == View.VISIBLE){
            this.menuLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // Rescans each time the page becomes visible, but only after the first async load has
            // created the adapter, since refreshStatuses calls it directly.
            if(this.adapter != null){
                this.refreshStatuses();
            }
        }
    }

    private void showMenu() {
        this.menuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Any exception is swallowed. A failed copy deletes its partial target, so a later save can
     * try again, and returns false.
     */
    final boolean copyFileQuietly(final File source, final File target) {
        try {
            copyFile(source.getAbsolutePath(), target.getAbsolutePath());
            return true;
        } catch (final Exception e) {
            target.delete();
            return false;
        }
    }

    final void hideMenu() {
        this.menuLayout.setVisibility(View.GONE);
    }

    /**
     * Grid adapter over statusItems. Each cell loads its thumbnail with Glide and reflects the
     * item's tick and video flags, and taps and long presses change ticks directly on statusItems
     * and update the shared counters.
     */
    private class StatusAlbumAdapter extends RecyclerView.Adapter<StatusAlbumAdapter.StatusAlbumViewHolder> {
        /**
         * Reads the item through getBindingAdapterPosition rather than the position argument. The
         * listeners are replaced on each bind and look the position up again when fired.
         */
        void bindItem(StatusAlbumViewHolder holder, int position) {
            Glide.with(getActivity()).load(
                statusItems.get(holder.getBindingAdapterPosition()).getPath()
            ).placeholder(R.drawable.loading).centerCrop().into(holder.thumbView);
            // A ticked item shows its tick overlay.
            if(statusItems.get(holder.getBindingAdapterPosition()).getTickVisibility() == View.VISIBLE){
                holder.tickView.setVisibility(View.VISIBLE);
            }else{
                holder.tickView.setVisibility(View.GONE);
            }
            // The same for the video icon.
            if(statusItems.get(holder.getBindingAdapterPosition()).getVideoVisibility() == View.VISIBLE){
                holder.videoIconView.setVisibility(View.VISIBLE);
            }else{
                holder.videoIconView.setVisibility(View.GONE);
            }
            // In selection mode a tap toggles the tick, and the untick that brings selectedCount
            // to 0 leaves selection mode and hides the menu. Outside selection mode it opens the
            // full-screen activity with the current position and isfromsave set to false, and sets
            // refreshOnResume.
            holder.thumbView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION means the holder is no longer bound to an item, so the tap
                        // is ignored.
                        if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                        if(selectionMode){
                            if(statusItems.get(holder.getBindingAdapterPosition()).getTickVisibility() == View.GONE){
                                selectionMode = true;
                                selectedCount++;
                                statusItems.get(holder.getBindingAdapterPosition()).setTickVisibility(View.VISIBLE);
                                notifyItemChanged(holder.getBindingAdapterPosition());
                            }else{
                                statusItems.get(holder.getBindingAdapterPosition()).setTickVisibility(View.GONE);
                                notifyItemChanged(holder.getBindingAdapterPosition());
                                selectedCount--;
                                if(selectedCount == 0){   
                                    selectionMode = false;                 
                                    hideMenu();
                                }
                            }
                        }else{
                            refreshOnResume = true;
                            getActivity().startActivity(new Intent(getActivity(), StatusSaverFullScreenActivity.class).putExtra("isfromsave", false).putExtra("position", holder.getBindingAdapterPosition()));
                        }
                    }
                }
            );      
          // A long press toggles the tick in either mode; ticking also enters selection mode and
          // shows the menu, which makes it the way into selection.
          holder.thumbView.setOnLongClickListener(new View.OnLongClickListener(){

                    @Override
                    public boolean onLongClick(View v) {
                        if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return true;
                        if(statusItems.get(holder.getBindingAdapterPosition()).getTickVisibility() == View.GONE){
                            selectionMode = true;
                            selectedCount++;
                            statusItems.get(holder.getBindingAdapterPosition()).setTickVisibility(View.VISIBLE);
                            notifyItemChanged(holder.getBindingAdapterPosition());
                            showMenu();
                        }else{
                            statusItems.get(holder.getBindingAdapterPosition()).setTickVisibility(View.GONE);
                            notifyItemChanged(holder.getBindingAdapterPosition());
                            selectedCount--;
                            if(selectedCount == 0){   
                                selectionMode = false;                 
                                hideMenu();
                            }
                        }    
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });       
        }

        @Override
        public int getItemCount() {
            return statusItems.size();
        }

        @Override
        public StatusAlbumAdapter.StatusAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.raw_status_album, parent, false);

            return new StatusAlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StatusAlbumViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each position its own view type, so a holder is only
            // recycled for that same position; onCreateViewHolder ignores the type and inflates
            // the same layout.
            return position;
        }

        public class StatusAlbumViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbView, tickView, videoIconView;
            public StatusAlbumViewHolder(View itemView) {
                super(itemView);
                this.thumbView = (ImageView)itemView.findViewById(R.id.ivRawStatusAlbumThumb);
                this.tickView = (ImageView)itemView.findViewById(R.id.ivRawStatusAlbumTick);
                this.videoIconView = (ImageView)itemView.findViewById(R.id.ivRawStatusAlbumVideo);

            }
        }
    }

    /**
     * Deletes every ticked file on the executor thread, posting one progress update per ticked
     * item and then a completion runnable, all to the main thread through the given Handler.
     */
    class DeleteStatusTask implements Runnable {
        private final Handler handler;
        private final ProgressBar progressBar;
        private final TextView counterText;
        private final TextView percentText;
        private final AlertDialog progressDialog;
        DeleteStatusTask(Handler handler, ProgressBar progressBar, TextView counterText, TextView percentText, AlertDialog progressDialog) {
            this.handler = handler;
            this.progressBar = progressBar;
            this.counterText = counterText;
            this.percentText = percentText;
            this.progressDialog = progressDialog;
        }

        @Override
        public void run() {
            // Reset here on the worker thread and read by each posted DeleteProgressUpdate when it
            // runs, so an update can show a count ahead of the file it was posted for.
            processedCount = 0;
            for(int i = 0; i < statusItems.size(); i++) {
                if(statusItems.get(i).getTickVisibility() == View.VISIBLE) {
                    String statusPath = statusItems.get(i).getPath();
                    File statusFile = new File(statusPath);
                    // Each ticked item counts as processed whether delete returns true or false,
                    // so the bar reaches selectedCount.
                    statusFile.delete();
                    // Update progress
                    processedCount++;

                    // Update UI on the main thread
                    handler.post(new DeleteProgressUpdate());
                }
            }

            // Once done, dismiss the progress dialog and update the UI
            handler.post(new DeleteCompleteRunnable());
        }

        class DeleteProgressUpdate implements Runnable {
            @Override
            public void run() {
                // Exceptions are swallowed, so a failing view update does not stop later ones.
                try {
                    progressBar.setProgress(processedCount);
                    counterText.setText(processedCount + "/" + selectedCount);
                    // Integer percentage of selectedCount: 3 of 4 gives 300 / 4 = 75. onClick only
                    // starts a task when selectedCount is above zero.
                    int percentage = processedCount * 100 / selectedCount;
                    percentText.setText(percentage + "%");
                } catch (Exception e) {}
            }
        }

        class DeleteCompleteRunnable implements Runnable {
            @Override
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {}

                // The rescan drops the deleted files from the grid and resets the ticks, counters
                // and menu.
                refreshStatuses();
            }
        }
    }

    /**
     * Copies each ticked file to saveDirPath under its own name plus ".lock", so a.jpg becomes
     * a.jpg.lock. Targets that already exist are skipped but still counted, and progress and
     * completion are posted to the main thread as in DeleteStatusTask.
     */
    class SaveStatusTask implements Runnable {
        private final Handler handler;
        private final ProgressBar progressBar;
        private final TextView counterText;
        private final TextView percentText;
        private final AlertDialog progressDialog;
        /**
         * Set on the worker thread when both copy methods fail for a file; SaveCompleteRunnable
         * reads it to decide whether to show the success toast.
         */
        private boolean failed;
        SaveStatusTask(Handler handler, ProgressBar progressBar, TextView counterText, TextView percentText, AlertDialog progressDialog) {
            this.handler = handler;
            this.progressBar = progressBar;
            this.counterText = counterText;
            this.percentText = percentText;
            this.progressDialog = progressDialog;
        }

        @Override
        public void run() {
            processedCount = 0;

            for(int i = 0; i < statusItems.size(); i++) {
                if(statusItems.get(i).getTickVisibility() == View.VISIBLE) {
                    String fileName = new File(statusItems.get(i).getPath()).getName();
                    String outputPath = saveDirPath + "/" + fileName + ".lock";
                    File outputFile = new File(outputPath);
                    // An existing target is left untouched, with no copy and no scan, though the
                    // item is still counted below.
                    if (!outputFile.exists()) {
                        File inputFile = new File(statusItems.get(i).getPath());

                        try {
                            // If FileUtils.copyFile throws IOException, the stream copy is tried
                            // once. A failure there is kept for the final toast.
                            FileUtils.copyFile(inputFile, outputFile);
                        } catch (IOException e) {
                            // Fall back to the manual copy if the first copy fails
                            if (!copyFileQuietly(inputFile, outputFile)) failed = true;
                        }

                        // Request a media scan of the source file
                        MediaScannerConnection.scanFile(
                                getActivity(),
                                new String[] { statusItems.get(i).getPath() },
                                null,
                                new ScanCompletedListener()
                        );
                    }
                    // Counted whether the file was copied, skipped or failed, so the bar reaches
                    // selectedCount.
                    processedCount++;
                    handler.post(new SaveProgressUpdate());
                }
            }

            handler.post(new SaveCompleteRunnable());
        }

        /**
         * Callback passed to scanFile; it does nothing with the scanned path or Uri.
         */
        class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        }

        class SaveProgressUpdate implements Runnable {
            @Override
            public void run() {
                try {
                    progressBar.setProgress(processedCount);
                    counterText.setText(processedCount + "/" + selectedCount);
                    // Same integer percentage as the delete task; for example, 1 of 3 gives 100 /
                    // 3 = 33.
                    int percentage = processedCount * 100 / selectedCount;
                    percentText.setText(percentage + "%");
                } catch (Exception e) {
                }
            }
        }
        class SaveCompleteRunnable implements Runnable {
            @Override
            public void run() {
                // Zeroed before refreshStatuses, which also zeroes it and ends selection mode.
                selectedCount = 0;

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }

                refreshStatuses();
                // The toast appears only when no copy failed; when one did, nothing is shown.
                if (!failed) Toast.makeText(getActivity(), "Saved successfuly", Toast.LENGTH_SHORT).show();
                hideMenu();
            }
        }
    }
}
