package com.dm.llbx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.llbx.BaseTest;
import com.dm.llbx.common.App;

import org.junit.Test;

public class BannerViewTest extends BaseTest {

	@Test
	public void blueBannerShowsTheAd() throws Exception {
		serve("banner", ad(7, "0"));
		BannerView banner = new BannerView(app, BannerView.TYPE_BULE_VIEW);
		waitFor(() -> banner.getChildCount() == 1);
		View v = banner.getChildAt(0);
		assertEquals("App7", ((TextView) v.findViewById(App.getIdByName(app, "id", "dm_banner_bom_txt_name"))).getText().toString());
		ImageView icon = v.findViewById(App.getIdByName(app, "id", "dm_banner_bom_img_icon"));
		waitFor(() -> icon.getDrawable() != null);
		assertEquals("70", report(2, 10).params.get("showAdId"));
	}
}
