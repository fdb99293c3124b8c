import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * An app's part: GET into an object, POST a JSON object, and catch an HTTP error. Run it against
 * stubs/EchoServer.java; the argument is the server's base URL.
 */
public class Example {
	/** The part of the echo this example reads. */
	public static class Echo {
		public String method;
		public String path;
		public String body;
	}

	/** What the example posts. */
	public static class Note {
		public String title = "Shopping";
		public int items = 3;
	}

	public static void main(String[] args) {
		String base = args[0];
		try {
			ClientResource users = new ClientResource(base + "/users/${id}");
			users.bindArgument("id", 42);
			Echo echo = users.get(Echo.class);
			System.out.println("GET answered: " + echo.method + " " + echo.path);

			ClientResource notes = new ClientResource(base + "/notes");
			notes.addField(new Note());
			echo = notes.post(Echo.class);
			System.out.println("POST answered: " + echo.method + " " + echo.path + " " + echo.body);
		} catch (ResourceException e) {
			System.out.println("unexpected error: " + e.getStatus().getCode() + " " + e.getMessage());
		}

		try {
			new ClientResource(base + "/status/404").get();
		} catch (ResourceException e) {
			System.out.println("GET /status/404 failed: status " + e.getStatus().getCode() + ", code "
					+ e.getExtraErrorInfo().getCode() + ", message " + e.getMessage() + ", request "
					+ e.getExtraErrorInfo().getID());
		}
	}
}
