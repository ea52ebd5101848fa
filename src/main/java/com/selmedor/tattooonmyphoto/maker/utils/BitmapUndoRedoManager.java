/*
 * Keeps a bounded bitmap history for undo and redo. saveState pushes a copy onto the undo list,
 * whose last entry is the current image, and empties redo. getUndo and getRedo move a last entry
 * between the lists and return the undo list's last one, while isUndo and isRedo mirror their
 * conditions.
 */
package com.selmedor.tattooonmyphoto.maker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BitmapUndoRedoManager {

    private List<Bitmap> bitmapsUndo = new ArrayList<>();
    private List<Bitmap> bitmapsRedo = new ArrayList<>();

    /**
     * Recycles every bitmap in both lists, so no bitmap returned earlier may be drawn afterwards;
     * the lists still keep their entries.
     */
    public void destroyTemporaryFolder(Context context) {

        for(int i=0;i<bitmapsRedo.size();i++)
        {
            Bitmap b=bitmapsRedo.get(i);
            b.recycle();
        }

        for(int j=0;j<bitmapsUndo.size();j++)
        {
            Bitmap b=bitmapsUndo.get(j);
            b.recycle();
        }


    }


    public Bitmap getRedo() {

        Log.d("bsize", "bitmapsRedo size " + bitmapsRedo.size());

        if (bitmapsRedo.size() > 0) {

            bitmapsUndo.add(bitmapsRedo.get(bitmapsRedo.size() - 1));

            bitmapsRedo.remove(bitmapsRedo.size() - 1);


            return bitmapsUndo.get(bitmapsUndo.size() - 1);
        }

        // With nothing to redo, the current image is returned unchanged; an empty undo list makes
        // this get(-1) throw.
        return bitmapsUndo.get(bitmapsUndo.size() - 1);
    }

    public Bitmap getUndo() {

        Log.d("bsize", "bitmapsUndo size " + bitmapsUndo.size());

        // The last undo entry is the current state, so at least one must remain.
        if (bitmapsUndo.size() > 1) {

            bitmapsRedo.add(bitmapsUndo.get(bitmapsUndo.size() - 1));

            bitmapsUndo.remove(bitmapsUndo.size() - 1);


            return bitmapsUndo.get(bitmapsUndo.size() - 1);
        }

        return bitmapsUndo.get(bitmapsUndo.size() - 1);
    }

    public boolean isRedo() {
        Log.d("undo","undo redo call" + bitmapsRedo.size());
        return bitmapsRedo.size() > 0;
    }

    public boolean isUndo() {

        Log.d("undo","undo undo call" + bitmapsUndo.size());

        return bitmapsUndo.size() > 1;
    }

    public void saveState(Bitmap bmp) {


        // Keep at most 20 states; drop the oldest one.
        if (bitmapsUndo.size() == 20) {
            Bitmap b=bitmapsUndo.get(0);
            b.recycle();
            bitmapsUndo.remove(0);
        }

        // Stores a mutable copy, so later changes to the caller's bitmap don't alter the history.
        bitmapsUndo.add(bmp.copy(bmp.getConfig(), true));

        Log.d("undo","saveState bitmapsUndo size:::: " + bitmapsUndo.size());

        // A new state starts a fresh branch, so redoable states are recycled and dropped.
        if(bitmapsRedo.size()>0)
        {
            for(int i=0;i<bitmapsRedo.size();i++)
            {
                Bitmap b=bitmapsRedo.get(i);
                b.recycle();
            }
        }

        bitmapsRedo.clear();
    }




}
