package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.Charset;

/** E-books: the book list (keyword, type, paging), a book's chapters, and the chapter text files (GBK). */
class EbookApi {

    static void register(StubServer s) {
        State st = s.state;
        s.on("mobile/GetBookInfoList", req -> {
            // the list is open to visitors; a sign that is sent but unknown has expired
            if (req.token() != null && st.userByToken(req.token()) == null) {
                return Reply.unauthorized();
            }
            String word = req.param("Keyword", "");
            String type = req.param("bookTypeId", "");
            JsonArray found = new JsonArray();
            for (JsonElement e : st.list("ebook", "Books")) {
                JsonObject b = e.getAsJsonObject();
                if ((type.isEmpty() || type.equals(b.get("BookTypeId").getAsString())) && b.get("BookName").getAsString().contains(word)) {
                    found.add(b);
                }
            }
            return AccountApi.page(found, req.intParam("page", 1), req.intParam("pageCount", 10), "List", "Total");
        });
        s.on("mobile/GetBookChapterInfoList", req -> {
            String book = req.param("BookId", "");
            if (st.find("ebook", "Books", "BookNameId", book) == null) {
                return Reply.fail(0, "该书不存在");
            }
            JsonArray chapters = new JsonArray();
            for (JsonElement e : st.list("ebook", "Chapters")) {
                if (e.getAsJsonObject().get("BookId").getAsString().equals(book)) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.remove("Content");
                    chapters.add(c);
                }
            }
            int rows = req.intParam("Rows", 0);
            return AccountApi.page(chapters, req.intParam("Page", 1), rows > 0 ? rows : Math.max(1, chapters.size()), "List", "Total");
        });
        // each chapter's text file at the path of its DownloadUrl, as a static file server in GBK
        for (JsonElement e : st.list("ebook", "Chapters")) {
            String path = URI.create(e.getAsJsonObject().get("DownloadUrl").getAsString()).getPath();
            s.on(path, req -> {
                for (JsonElement c : st.list("ebook", "Chapters")) {
                    if (URI.create(c.getAsJsonObject().get("DownloadUrl").getAsString()).getPath().equalsIgnoreCase(req.path)) {
                        return Reply.raw(c.getAsJsonObject().get("Content").getAsString().getBytes(Charset.forName("GBK")), "text/plain; charset=GBK");
                    }
                }
                return Reply.fail(404, "no such file: " + req.path);
            });
        }
    }
}
