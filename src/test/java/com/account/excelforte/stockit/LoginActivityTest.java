package com.account.excelforte.stockit;

import android.widget.EditText;

import com.account.excelforte.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    @Test
    public void startsAtTheLoginForm() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Company ID", ((EditText) activity.findViewById(R.id.login_company_id)).getHint().toString());
    }
}
