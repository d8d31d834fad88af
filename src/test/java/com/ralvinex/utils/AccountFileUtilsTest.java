/*
 * Checks the file-backed account store in AccountFileUtils. saveAccountToFile writes one encrypted
 * file per account, named by SignUtils.sign of the name. getAccounts reads every file back in the
 * background and hands the list to a callback on the main thread. The tests also cover that saving
 * a name again replaces it, that delAccounts removes it, and that a password containing an
 * ampersand survives the round trip. Each test runs with external storage reported as mounted.
 */
package com.ralvinex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.ralvinex.bean.AccountBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountFileUtilsTest {

    @Before
    public void mountExternalStorage() {
        // Runs before every test, so each one sees mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs getAccounts and waits for its callback on the main thread. */
    private static List<AccountBean> loadAccounts() throws InterruptedException {
        final List<List<AccountBean>> result = new ArrayList<List<AccountBean>>();
        final List<Looper> loopers = new ArrayList<Looper>();
        AccountFileUtils.getAccounts(new AccountCallback() {
            @Override
            public void callback(List<AccountBean> list) {
                // The looper the callback runs on is recorded so the test can require the main
                // one.
                loopers.add(Looper.myLooper());
                result.add(list);
            }
        });
        long deadline = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds, idling the main looper each turn because the callback is
        // delivered there; the callback count is checked only when the loop ends.
        while (result.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("callback called once", 1, result.size());
        assertSame("callback runs on the main thread", Looper.getMainLooper(), loopers.get(0));
        assertNotNull(result.get(0));
        return result.get(0);
    }

    @Test
    public void savedAccountIsReadBack() throws Exception {
        // No account files exist before this test saves one.
        assertTrue(loadAccounts().isEmpty());

        // The constructor arguments are uid, phone, password, token and name, as the checks below
        // show.
        AccountFileUtils.saveAccountToFile(new AccountBean("10023", "13812345678", "pw-123456", "tok-abc", "player01"));

        File file = new File(AccountFileUtils.getPath(), SignUtils.sign("player01"));
        assertTrue(file.isFile());
        String stored = AccountFileUtils.readFileContent(file);
        // Neither the name nor the password may appear in plain text in the stored file.
        assertFalse("the file is encrypted", stored.contains("player01") || stored.contains("pw-123456"));

        List<AccountBean> accounts = loadAccounts();
        assertEquals(1, accounts.size());
        AccountBean bean = accounts.get(0);
        // The alias getters must return the same value as the main ones, for example getUsername
        // and getAccount both return the name.
        assertEquals("player01", bean.getName());
        assertEquals("player01", bean.getUsername());
        assertEquals("player01", bean.getAccount());
        assertEquals("pw-123456", bean.getPassword());
        assertEquals("pw-123456", bean.getPwd());
        assertEquals("13812345678", bean.getPhone());
        assertEquals("13812345678", bean.getMobile());
        assertEquals("tok-abc", bean.getToken());
        assertEquals("10023", bean.getUid());
    }

    @Test
    public void savingTheSameNameReplacesItAndDeleteRemovesIt() throws Exception {
        AccountFileUtils.saveAccountToFile(new AccountBean("1", "", "old", "t1", "same"));
        // The second save uses the same name, so it must replace the first account rather than add
        // another.
        AccountFileUtils.saveAccountToFile(new AccountBean("1", "", "new", "t2", "same"));
        AccountFileUtils.saveAccountToFile(new AccountBean("2", "", "pw2", "t3", "other"));

        List<AccountBean> accounts = loadAccounts();
        assertEquals(2, accounts.size());
        for (AccountBean bean : accounts) {
            if (bean.getName().equals("same")) {
                assertEquals("new", bean.getPassword());
                assertEquals("t2", bean.getToken());
            } else {
                assertEquals("other", bean.getName());
            }
        }

        // Deleting by name removes only that account and leaves the other.
        AccountFileUtils.delAccounts("same");
        accounts = loadAccounts();
        assertEquals(1, accounts.size());
        assertEquals("other", accounts.get(0).getName());
    }

    @Test
    public void aPasswordWithAnAmpersandIsReadBackWhole() throws Exception {
        // Saving a password containing an ampersand must still read the whole password back.
        AccountFileUtils.saveAccountToFile(new AccountBean("3", "", "pw&123", "t4", "amp"));

        assertEquals("pw&123", loadAccounts().get(0).getPassword());
    }
}
