package com.dorromex.storemanager.view;

import com.dorromex.storemanager.AppTest;
import com.dorromex.storemanager.R;
import com.dorromex.storemanager.utils.UserInfoUtils;
import com.dorromex.storemanager.view.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTest {

    @Test
    public void codeFromSmsLogsInAndOpensMain() {
        LoginActivity login = logIn(KEEPER);
        assertEquals(KEEPER, UserInfoUtils.getTel());
        next(login, MainActivity.class);
    }
}
