/*
 * Adapts call-log rows for a list, each with a name, number, call type, a coloured initial and a
 * contact photo. ArrayAdapter gets the names list, so the row count follows it. getView reads
 * numbers, types and backgroundRes at the same position through a view holder kept in the row's
 * tag. Photos come from an in-memory cache keyed by number, or from a CallLogAvatarTask that looks
 * up the contact off the main thread and then scales, caches and shows the result. Each
 * ImageView's tag holds its current number, so a result for a recycled row is not shown.
 */
package com.torsavio.master.antivirus.booster.cleaner1.call.blacker.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.call.blacker.util.BlackerUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CallLogAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final ArrayList<Integer> backgroundRes;
    /**
     * The empty lists set here are replaced by the constructor's arguments, so these public fields
     * hold the caller's own list objects.
     */
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> numbers = new ArrayList<>();
    public ArrayList<String> types = new ArrayList<>();
    private final ArrayList<String> tags;
    /**
     * Keyed by phone number and only touched from getView and onPostExecute, both on the main
     * thread. Nothing removes entries, so it holds one bitmap per distinct number shown.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    public CallLogAdapter(Activity activity, ArrayList<String> names, ArrayList<String> numbers, ArrayList<String> types, ArrayList<Integer> backgroundRes, ArrayList<String> tags) {

        // Passing names makes ArrayAdapter's getCount and getItem work from that same list.
        super(activity, R.layout.activity_calllog_call, names);

        this.activity = activity;
        this.names = names;
        this.numbers = numbers;
        this.types = types;
        this.backgroundRes = backgroundRes;
        this.tags = tags;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CallLogViewHolder viewHolder;
        // With no view to recycle, a row is inflated and its child views are looked up once and
        // stored in the holder; recycled rows reuse the holder from the tag.
        if (view == null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            view = layoutInflater.inflate(R.layout.activity_calllog_call, null, true);
            viewHolder = new CallLogViewHolder();
            viewHolder.nameView = view.findViewById(R.id.txtName);
            viewHolder.numberView = view.findViewById(R.id.txtNumber);
            viewHolder.typeView = view.findViewById(R.id.txtType);
            viewHolder.initialsView = view.findViewById(R.id.txtImage);
            viewHolder.avatarView = view.findViewById(R.id.head_img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CallLogViewHolder) view.getTag();
        }
        viewHolder.nameView.setText(names.get(position));
        viewHolder.numberView.setText(numbers.get(position));
        viewHolder.typeView.setText(types.get(position));
        // An empty name throws on substring; the trace is printed and the row shows its
        // background and no initial.
        try {
            viewHolder.initialsView.setBackgroundResource(backgroundRes.get(position));
            viewHolder.initialsView.setText(names.get(position).substring(0, 1).toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.initialsView.setText("");
        }
        loadAvatar(viewHolder.avatarView, numbers.get(position));
        return view;
    }

    private void loadAvatar(ImageView avatarView, String phone) {
        // The view remembers the number it shows now, so a load for its earlier number is not shown.
        avatarView.setTag(phone);
        if (phone != null && phone.length() > 0) {
            if (bitmapCache.containsKey(phone)) {
                Bitmap bitmap = bitmapCache.get(phone);
                avatarView.setImageBitmap(bitmap);
            } else {
                // Misses start a background load; repeat misses for the same number before it
                // completes each start their own task. The default face shows meanwhile.
                avatarView.setImageResource(R.drawable.ic_face);
                CallLogAvatarTask task = new CallLogAvatarTask(avatarView, phone);
                BlackerUtils.runTask(task, new Void[0]);
            }
        } else {
            avatarView.setImageResource(R.drawable.ic_face);
        }
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class CallLogViewHolder {
        public TextView initialsView;
        public TextView nameView;
        public TextView numberView;
        public TextView typeView;
        public ImageView avatarView;

    }

    class CallLogAvatarTask extends AsyncTask<Void, Void, Bitmap> {
        private ImageView imageView;
        private String phoneNumber;

        public CallLogAvatarTask(ImageView imageView, String phoneNumber) {
            this.imageView = imageView;
            this.phoneNumber = phoneNumber;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Worker thread: the contact queries run here, not on the main thread.
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        protected Bitmap loadBitmap(Void... params) {
            BlackerUtils.cacheContact(activity, phoneNumber);

            String contact_id = BlackerUtils.getContactId(activity,
                    phoneNumber);
            // The contact id is parsed as a long only when a photo exists. Otherwise the bundled
            // default face is decoded, and that bitmap is then cached under the number as well.
            if (BlackerUtils.hasContactPhoto(activity, phoneNumber)) {
                return BlackerUtils.getContactPhoto(activity,
                        Long.parseLong(contact_id));
            } else {
                return BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.ic_face);
            }
        }

        protected void showBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                // The limit is 60 dp in pixels, e.g. 90 at density 1.5 or 120 at 2.0.
                int maxSize = (int) (60 * activity.getResources()
                        .getDisplayMetrics().density);
                // The photo is scaled only when both width and height exceed the limit, and then
                // to a square. With a 120 px limit, 300x200 becomes 120x120, but 300x100 stays
                // unchanged.
                if (bitmap != null && bitmap.getWidth() > maxSize && bitmap.getHeight() > maxSize) { // If
                    // larger
                    // we
                    // scale
                    // down
                    // :-)
                    bitmap = Bitmap.createScaledBitmap(bitmap, maxSize, maxSize,
                            true);
                }

                // Cached even when the target view has since been recycled for another row, but
                // shown only while the view still shows this number.
                bitmapCache.put(phoneNumber, bitmap);
                if (phoneNumber.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
