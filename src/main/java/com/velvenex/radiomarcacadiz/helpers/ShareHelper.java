/*
 * Shows a custom chooser: share() lists every activity that accepts a plain-text send in a grid
 * dialog, and a tap sends an explicit ACTION_SEND intent straight to the chosen activity. The text
 * put in EXTRA_TEXT depends on the chosen package: facebookBody, twitterBody, the HTML body for
 * packages that also accept text/html, or the plain body otherwise. share() fills the lists,
 * inflater, adapter and dialog that the adapter and onItemClick read, so it must run first.
 */
package com.velvenex.radiomarcacadiz.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvenex.radiomarcacadiz.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareHelper implements AdapterView.OnItemClickListener {

    private List<ResolveInfo> plainTextActivities;
    /**
     * Holds package names, not activities, so every activity of a package that accepts text/html
     * gets the HTML body.
     */
    private Set<String> htmlActivitiesPackages;
    private ShareIntentAdapter mAdapter;
    private LayoutInflater mInflater;
    private Dialog mDialog;

    private Activity mContext;

    private String subject;
    private String textbody;
    private CharSequence htmlbody;
    private String twitterBody;
    private String facebookBody;


    public ShareHelper(Activity context, String subject, String textbody, CharSequence htmlbody,
                       String twitterbody, String facebookBody){
        this.mContext = context;
        this.subject = subject;
        this.textbody = textbody;
        this.htmlbody = htmlbody;
        this.twitterBody = twitterbody;
        this.facebookBody = facebookBody;
    }

    /**
     * Queries the package manager again on each call, so the grid reflects the apps installed at
     * that moment.
     */
    public void share(){
        mInflater = LayoutInflater.from(mContext);

        Intent plainTextIntent = new Intent(Intent.ACTION_SEND);
        plainTextIntent.setType("text/plain");
        plainTextActivities = mContext.getPackageManager().queryIntentActivities(plainTextIntent, 0);

        if (plainTextActivities.size()>0) {
            //there are apps to share text
            htmlActivitiesPackages = new HashSet<>();
            // Reuses the same intent with its type switched, to find which apps also take
            // text/html.
            plainTextIntent.setType("text/html");

            final List<ResolveInfo> htmlActivities = mContext.getPackageManager().queryIntentActivities(plainTextIntent, 0);
            for (ResolveInfo activity : htmlActivities) {
                htmlActivitiesPackages.add(activity.activityInfo.packageName);
            }

            mAdapter = new ShareIntentAdapter();

            View view = View.inflate(mContext, R.layout.share_helper_chooser, null);

            GridView gridView = view.findViewById(R.id.resolver_grid);
            gridView.setAdapter(mAdapter);
            gridView.setOnItemClickListener(this);
            // One app gives one column, two give two, and five give three.
            final int columnCnt = Math.min(plainTextActivities.size(), 3); // Number of columns, 3 max
            gridView.setNumColumns(columnCnt);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                AlertDialog.Builder b = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                b.setView(view);
                mDialog = b.create();
            }else{
                AlertDialog.Builder b = new AlertDialog.Builder(mContext);
                b.setView(view);
                mDialog = b.create();
            }
            mDialog.show();
        } else {
            // With no handler only a toast is shown, and the dialog and adapter fields stay unset.
            Toast.makeText(mContext, R.string.no_apps_to_share_content, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions map one to one onto plainTextActivities indexes through the adapter.
        ResolveInfo resolveInfoChoosed = mAdapter.getItem(position);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // Naming the exact activity skips the system chooser.
        intent.setClassName(
                resolveInfoChoosed.activityInfo.packageName,
                resolveInfoChoosed.activityInfo.name);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TITLE, subject);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // The checks run in this order, so a package whose name matches one of the two substrings
        // gets that specific body even when it also accepts text/html.
        if(resolveInfoChoosed.activityInfo.packageName.contains("facebook")){
            intent.putExtra(Intent.EXTRA_TEXT, facebookBody);
        }else if(resolveInfoChoosed.activityInfo.packageName.contains("twitter")){
            intent.putExtra(Intent.EXTRA_TEXT, twitterBody);
        }else if(htmlActivitiesPackages.contains(resolveInfoChoosed.activityInfo.packageName)){
            intent.putExtra(Intent.EXTRA_TEXT, htmlbody);
        }else{
            intent.putExtra(Intent.EXTRA_TEXT, textbody);
        }

        mContext.startActivity(intent);

        mDialog.dismiss();
    }

    public class ShareIntentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero items until share() has filled the list.
            return plainTextActivities != null ? plainTextActivities.size() : 0;
        }

        @Override
        public android.content.pm.ResolveInfo getItem(final int position) {
            return plainTextActivities.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the grid offers one.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.share_helper_item, parent, false);
            }

            bindView(convertView, plainTextActivities.get(position));
            return convertView;
        }

        private void bindView(final View view, final ResolveInfo item) {
            final TextView textView = view.findViewById(android.R.id.text1);
            final ImageView iconView = view.findViewById(android.R.id.icon);
            // Label and icon come from the application rather than the activity, so two activities
            // of one app look the same in the grid.
            textView.setText(item.activityInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString());
            iconView.setImageDrawable(item.activityInfo.applicationInfo.loadIcon(mContext.getPackageManager()));
        }
    }
}
