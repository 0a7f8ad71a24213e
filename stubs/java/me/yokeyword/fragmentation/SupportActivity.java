/*
 * Stand-in for the Fragmentation library: an AppCompatActivity that loads a root fragment into a container
 * and sends the back press to the shown fragments (children first) before popping the top one or closing.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Transactions.loadRoots(getSupportFragmentManager(), containerId, 0, toFragment);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (Transactions.dispatchBackPressed(fm)) return;
        Fragment top = Transactions.top(fm);
        if (top == null || !Transactions.pop(fm, top.getId())) super.onBackPressed();
    }
}
