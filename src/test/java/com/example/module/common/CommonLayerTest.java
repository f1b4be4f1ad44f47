/*
 * Exercises the common module's data sources and digest helpers under Robolectric, against a test
 * server started before each test. Each data-source call is asynchronous: its callback appends a
 * list, a tree root or a marker string to the shared results list. The test then blocks in
 * Server.await until the list reaches the expected size before it reads the entry at that index.
 * Because JUnit 4 builds a new instance for each test, results starts empty every time. The digest
 * tests run synchronously and check hex formatting, upper case, the 16-digit slice, and empty
 * results for null or missing input.
 */
package com.example.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.module.common.bean.GroupInfo;
import com.example.module.common.bean.User;
import com.example.module.common.cn.Contact;
import com.example.module.common.http.util.EncryptUtil;
import com.example.module.common.source.GroupListSource;
import com.example.module.common.source.GroupTreeListSource;
import com.example.module.common.source.darasource.GroupListDataSource;
import com.example.module.common.source.darasource.GroupTreeListDataSource;
import com.example.module.common.source.darasource.RemoteNoticeContactPlainSource;
import com.example.module.common.treeview.TreeNode;
import com.sytanix.jz.testing.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommonLayerTest {

    /**
     * Gives each test its own directory for the files that the file-digest test hashes, removed
     * after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    /**
     * Collects callback outcomes in arrival order; each wait compares its size with the number of
     * requests sent so far, so the index read after a wait is that of the latest request.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        server = Server.start();
    }

    /**
     * Builds a fresh callback per request; success adds the group list itself and error adds the
     * string "error", so the two outcomes differ by type as well as by value.
     */
    private GroupListSource.GetGroudList groupCallback() {
        return new GroupListSource.GetGroudList() {
            @Override
            public void getGroupListSuccess(List<GroupInfo> list) {
                results.add(list);
            }

            @Override
            public void getGroupListError() {
                results.add("error");
            }
        };
    }

    @Test
    public void groupListGivesTheChildrenOfAParentAndAnErrorForAnUnknownOne() {
        // Parent "2" is expected to have exactly one child group in the server's data.
        new GroupListDataSource().getGroupList("2", groupCallback());
        Server.await(() -> results.size() == 1);
        List<?> groups = (List<?>) results.get(0);
        assertEquals(1, groups.size());

        // An unknown parent id must reach getGroupListError rather than succeed with an empty
        // list.
        new GroupListDataSource().getGroupList("99", groupCallback());
        Server.await(() -> results.size() == 2);
        assertEquals("error", results.get(1));
    }

    /**
     * OnError adds the server's message and OnFailure adds the marker "failure", so a message
     * asserted on later cannot be confused with a network failure.
     */
    private GroupTreeListSource.GetTreeGroudList treeCallback() {
        return new GroupTreeListSource.GetTreeGroudList() {
            @Override
            public void getGroupListSuccess(TreeNode root) {
                results.add(root);
            }

            @Override
            public void OnError(String message) {
                results.add(message);
            }

            @Override
            public void OnFailure() {
                results.add("failure");
            }
        };
    }

    @Test
    public void groupTreeStartsWithAllThenTopGroupsWithTwoLevelsBelow() {
        // The tree request is sent with user 1001 signed in; the next test sends it without a user
        // and gets a message instead of a tree.
        Server.signIn(server, "1001");
        new GroupTreeListDataSource().getTreeGroudList("1", treeCallback());
        Server.await(() -> results.size() == 1);
        // The "全部" node comes first and the two top groups follow it, so the root has three
        // children.
        List<TreeNode> top = ((TreeNode) results.get(0)).getChildren();
        assertEquals("全部", top.get(0).getValue());
        assertEquals(3, top.size());
        TreeNode office = top.get(1);
        assertEquals("办公室", office.getValue());
        TreeNode section = office.getChildren().get(0);
        assertEquals("综合科", section.getValue());
        // A child of a top group is at level 1 and its own child at level 2, so two levels are
        // built below the top groups.
        assertEquals(1, section.getLevel());
        assertEquals("档案组", section.getChildren().get(0).getValue());
        assertEquals(2, section.getChildren().get(0).getLevel());
        assertEquals("课程科", top.get(2).getChildren().get(0).getValue());
    }

    @Test
    public void groupTreeWithoutASignedInUserGivesTheServersMessage() {
        // Clears any login left in the shared User instance so the request goes out without a
        // user.
        User.getInstance().reset();
        new GroupTreeListDataSource().getTreeGroudList("1", treeCallback());
        Server.await(() -> results.size() == 1);
        assertEquals("登录已失效，请重新登录", results.get(0));
    }

    @Test
    public void contactListListsTheContacts() {
        Server.signIn(server, "1001");
        // The contact callback takes a single lambda that adds the received list as it is.
        new RemoteNoticeContactPlainSource().getContactListRequest(contacts -> results.add(contacts));
        Server.await(() -> results.size() == 1);
        @SuppressWarnings("unchecked")
        List<Contact> contacts = (List<Contact>) results.get(0);
        // The third contact's name is checked, so the list must keep the order the server sent.
        assertEquals(3, contacts.size());
        assertEquals("王五", contacts.get(2).getName());
    }

    @Test
    public void md5WritesEachByteAsTwoHexDigits() throws Exception {
        // md5("abc") = 900150983cd24fb0...: the byte 0x01 is written "01"
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtil.MD5StringTo32Bit("abc", false));
        // With the flag set to true, the same digest comes out in upper-case hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", EncryptUtil.MD5StringTo32Bit("abc", true));
        // The 16-digit form is the middle of the 32-digit one, characters 8 to 23, here
        // "3cd24fb0d6963f7d".
        assertEquals("3cd24fb0d6963f7d", EncryptUtil.MD5StringTo16Bit("abc", false));
        // A null input yields an empty string instead of an exception.
        assertEquals("", EncryptUtil.MD5StringTo32Bit(null, false));
    }

    @Test
    public void fileMd5PadsLeadingZerosAndIsEmptyForAMissingFile() throws Exception {
        // The file holds the same three bytes as the string test, so its digest must equal that
        // one.
        File f = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("abc".getBytes("UTF-8"));
        }
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtil.getFileMd5(f.getPath()));
        // This content is used because its digest starts with a zero digit, which must be kept so
        // the result still has 32 characters.
        File zero = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(zero)) {
            out.write("jk8ssl".getBytes("UTF-8"));
        }
        String md5 = EncryptUtil.getFileMd5(zero);
        assertEquals(32, md5.length());
        assertTrue(md5.startsWith("0"));
        // A missing file given as a File, and an empty path given as a String, both produce an
        // empty string.
        assertEquals("", EncryptUtil.getFileMd5(new File(tmp.getRoot(), "none")));
        assertEquals("", EncryptUtil.getFileMd5(""));
    }
}
