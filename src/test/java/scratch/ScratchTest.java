package scratch;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.juhuahui.meifanbar.R;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {com.elvelin.framework.RealTabHost.class, com.elvelin.framework.RealTabHost.Spec.class})
public class ScratchTest {
    @Test
    public void t() {
        android.support.v7.app.AppCompatActivity a = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        a.setContentView(R.layout.activity_main);
        TabHost h = (TabHost) a.findViewById(android.R.id.tabhost);
        h.setup();
        for (int i = 0; i < 5; i++) {
            View v = LayoutInflater.from(a).inflate(R.layout.tabwidget, null);
            h.addTab(h.newTabSpec("t" + i).setIndicator(v).setContent(new TabHost.TabContentFactory() {
                public View createTabContent(String tag) { return new View(a); }
            }));
        }
        System.out.println("COUNT " + h.getTabWidget().getChildCount() + " tabcount " + h.getTabWidget().getTabCount());
    }
}
