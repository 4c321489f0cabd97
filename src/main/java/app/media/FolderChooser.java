/*
 * Shows a dialog for browsing non-hidden subfolders of external storage and reports the chosen
 * folder through a listener. show lists the storage root, and each tapped row calls navigateTo,
 * which refills the shared items list and tells the adapter to redraw. items holds display names
 * with ".." at index 0, while subFolders holds the matching absolute paths from index 0, so row n
 * maps to subFolders[n - 1]. pathStack records the folders passed through so that ".." can step
 * back. Select passes currentPath straight to the listener, so setListener must be called before
 * the user can press it.
 */
package app.media;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.R;

import java.io.File;
import java.util.ArrayList;

public class FolderChooser {
    FolderSelectListener listener;
    /**
     * Folders left on the way down; the last entry is the parent of currentPath.
     */
    ArrayList pathStack;
    ArrayList subFolders;
    TextView pathLabel;
    FolderAdapter adapter;
    String currentPath;
    /**
     * Kept in step with currentPath and cleared on Cancel; the Select button reads currentPath,
     * not this field.
     */
    String selectedPath;
    /**
     * The same list object the adapter displays, so changes made here show up after
     * notifyDataSetChanged.
     */
    ArrayList items;

    public FolderChooser() {
        pathStack = new ArrayList();
        subFolders = new ArrayList();
        this.currentPath = "";
        this.selectedPath = "";
    }

    public void show(Context context) {
        this.items = new ArrayList();
        String dir = Environment.getExternalStorageDirectory().toString();
        // A new stack each time the dialog opens, so navigation starts over at the root.
        this.pathStack = new ArrayList();
        this.currentPath = dir;
        // ".." always stays at index 0, which keeps navigateTo's position - 1 offset aligned with
        // subFolders.
        this.items.add("..");
        this.items.addAll(listSubfolders(dir));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("SELECT FOLDER");
        this.selectedPath = this.currentPath;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dir_chooser, null);
        builder.setView(dialogView);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.rvLayoutDirChooser);
        this.pathLabel = (TextView) dialogView.findViewById(R.id.tvLayoutDirChooser);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.adapter = new FolderAdapter(context, this.items);
        recyclerView.setAdapter(this.adapter);
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                FolderChooser.this.selectedPath = "";
            }
        });
        builder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The String the listener returns is not used.
                FolderChooser.this.listener.onPathSelected(FolderChooser.this.currentPath);
            }
        });
        builder.create().show();
        updatePathLabel(this.currentPath);
    }

    public class FolderAdapter extends RecyclerView.Adapter {
        Context context;
        public ArrayList folderNames = new ArrayList();

        public FolderAdapter(Context context, ArrayList folders) {
            this.context = context;
            this.folderNames = folders;
        }

        public void bindItem(final FolderViewHolder holder, int position) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not when the row was bound, so
                    // it matches the list as it was last refilled.
                    FolderChooser.this.navigateTo(holder.getBindingAdapterPosition());
                }
            });
            holder.label.setText((CharSequence) folderNames.get(holder.getBindingAdapterPosition()));
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FolderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.raw_dir_chooser, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return this.folderNames.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FolderViewHolder) holder, position);
        }

        public class FolderViewHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            TextView label;

            public FolderViewHolder(View view) {
                super(view);
                this.container = (LinearLayout) view.findViewById(R.id.llRawDirChooser);
                this.label = (TextView) view.findViewById(R.id.tvRawDirChooser);
            }
        }
    }

    // Returns the visible folder names; their absolute paths are kept in subFolders.
    public ArrayList listSubfolders(String folderPath) {
        // Cleared on every call so that it mirrors only the latest listing; an index taken from an
        // earlier listing no longer applies.
        if (this.subFolders == null) {
            this.subFolders = new ArrayList();
        } else {
            this.subFolders.clear();
        }
        ArrayList folders = new ArrayList();
        // listFiles returns null when the path is not a readable directory, and the result is then
        // an empty list.
        File[] files = new File(folderPath).listFiles();
        if (files != null) {
            for (File file : files) {
                // Plain files are skipped as well as names starting with a dot.
                if (file.isDirectory() && !file.getName().startsWith(".")) {
                    folders.add(file.getName());
                    subFolders.add(file.getAbsolutePath());
                }
            }
        }
        return folders;
    }

    // Position 0 is the ".." entry; any other position opens subFolders[position - 1].
    public void navigateTo(int position) {
        if (position == 0) {
            // At the top, with an empty stack, tapping ".." does nothing.
            if (this.pathStack.size() > 0) {
                this.items.clear();
                this.items.add("..");
                // The parent is listed first and only then popped into currentPath. For example,
                // from root/Music with stack [root], this lists root and pops it, and the
                // now-empty stack resets currentPath to the storage root.
                this.items.addAll(listSubfolders((String) this.pathStack.get(this.pathStack.size() - 1)));
                this.adapter.notifyDataSetChanged();
                this.currentPath = (String) this.pathStack.remove(this.pathStack.size() - 1);
                if (this.pathStack.size() == 0) {
                    this.currentPath = Environment.getExternalStorageDirectory().toString();
                }
                this.selectedPath = this.currentPath;
                updatePathLabel(this.currentPath);
                return;
            }
            return;
        }
        this.pathStack.add(this.currentPath);
        // The path must be read before listSubfolders clears subFolders. The argument on the list
        // call below is also evaluated before that clear.
        this.currentPath = (String) this.subFolders.get(position - 1);
        this.items.clear();
        this.items.add("..");
        this.items.addAll(listSubfolders((String) this.subFolders.get(position - 1)));
        this.adapter.notifyDataSetChanged();
        this.selectedPath = this.currentPath;
        updatePathLabel(this.currentPath);
    }

    private void updatePathLabel(String path) {
        this.pathLabel.setText(path);
    }

    public void setListener(FolderSelectListener listener) {
        this.listener = listener;
    }

    public interface FolderSelectListener {
        String onPathSelected(String path);
    }
}
