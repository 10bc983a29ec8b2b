/*
 * Base class for the integration tests. A static DynamicPropertySource hook starts the
 * StubServerApplication server once per JVM, on a free port and over the MySQL schema
 * training_test (or the one named by the test.db system property). It hands that server's URL and
 * a second free port to each Spring context of the program, which then listens on that fixed port.
 * Tests call the program through the autowired TestRestTemplate with call, get, post, submit and
 * upload, each sending a user id as the Ovo-Authorization header. They seed or check tables
 * through the autowired JdbcTemplate, and insert answers the new row's id.
 */
package com.teldatro.training;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import stubs.StubServerApplication;

/**
 * Runs the jobs as their callers do: the stand-in server of stubs/ (its seed users 1..8 of enterprise 1)
 * on a free port over training_test, then the program against it on another free port (the video
 * stand-in calls it back there), once for all test classes.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
@EmbeddedKafka(partitions = 1, topics = {"training-study-event", "user-role-change-event"})
@ActiveProfiles("test")
public abstract class JobTestSupport {

    // User ids the tests log in as. ADMIN builds projects, papers and maps; CLERK is the ordinary
    // user whose rights are checked.
    protected static final int ADMIN = 1;
    protected static final int CLERK = 5;

    // Static, so the server started for the first test class is reused by every later context in
    // the same JVM; this class never closes it.
    private static ConfigurableApplicationContext stubServer;
    // Picked together with the server's port and kept, so each context built later asks for the
    // same port.
    private static int appPort;

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;

    // Spring calls this before building each test context. Because it is synchronized and checks
    // for null, at most one server is started even if contexts are prepared at once. The suppliers
    // are read when the context resolves stubs.url and server.port.
    @DynamicPropertySource
    static synchronized void stubServer(DynamicPropertyRegistry registry) throws IOException {
        if (stubServer == null) {
            int port = freePort();
            appPort = freePort();
            // spring.config.name=stubs makes the server load stubs.* config files instead of
            // application.*. Its Kafka is switched off, and createDatabaseIfNotExist lets the
            // MySQL driver create the schema on first use.
            stubServer = new SpringApplicationBuilder(StubServerApplication.class)
                    .properties("spring.config.name=stubs")
                    .run("--server.port=" + port, "--stubs.kafka.enabled=false",
                            "--stubs.db.url=jdbc:mysql://127.0.0.1:3306/" + System.getProperty("test.db", "training_test")
                                    + "?createDatabaseIfNotExist=true");
        }
        // Read back from the running server, where Spring Boot sets local.server.port once the web
        // server is up, so the port need not be kept in a field.
        String port = stubServer.getEnvironment().getProperty("local.server.port");
        registry.add("stubs.url", () -> "http://127.0.0.1:" + port);
        // With DEFINED_PORT the program binds this port instead of a random one.
        registry.add("server.port", () -> appPort);
    }

    private static int freePort() throws IOException {
        // Port 0 asks the OS for any free port; the socket closes on return so the port can be
        // bound again.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Inserts a row of test data and answers its generated id. */
    protected int insert(String sql, Object... args) {
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        jdbc.update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            // JDBC parameters are 1-based, so args[0] fills the first placeholder.
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps;
        }, key);
        // getKey answers null when the table generates no key, and the unboxing here then throws.
        return key.getKey().intValue();
    }

    /** Makes a learning project of ADMIN with the given project managers, a work task, one started shift and learner 3; answers the shift. */
    protected int shiftOfAWorkTaskProject(String name, Integer... managers) {
        // Each manager id becomes a map with the single key id, the shape sent in managerList.
        List<Map<String, Integer>> managerList = Arrays.stream(managers).map(id -> Map.of("id", id)).collect(Collectors.toList());
        int project = post(ADMIN, "/training/learn/saveLearnProject", Map.of("projectName", name, "projectType", 1,
                "managerList", managerList)).getIntValue("data");
        // taskType 4 with a trainingWorkVo adds a work task; the work-task tests later find its
        // schedule row by shift.
        post(ADMIN, "/training/learn/saveProjectTask", Map.of("projectId", project, "taskType", 4, "scheduleList", List.of(Map.of(
                "taskActName", name, "trainingWorkVo", Map.of("workName", name, "passType", 1, "reviewType", 1)))));
        // status 2 and a start time of now; ADMIN creates the shift in enterprise 1.
        int shift = post(ADMIN, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("projectId", project, "enterpriseId", 1,
                "shiftName", name, "groupName", "g", "status", 2, "startTime", System.currentTimeMillis())).getIntValue("data");
        // Enrolment goes in query parameters, so the request has no body.
        post(ADMIN, "/training/trainingLearnUser/addTrainingLearnUser?learnStatus=0&passStatus=0&enterpriseId=1&operate=1&executorId=1"
                + "&shiftId=" + shift + "&userId=3", null);
        return shift;
    }

    /** Calls the program as user {@code userId} (the SSO stand-in's token is the user id); null: no token. */
    protected JSONObject call(Integer userId, HttpMethod method, String path, Object body) {
        // fastjson turns the body into JSON text, not the template's converters. The reply text is
        // parsed back whatever the HTTP status, so an error reply is still a JSONObject the test
        // can inspect.
        HttpHeaders headers = new HttpHeaders();
        if (userId != null) {
            headers.set("Ovo-Authorization", String.valueOf(userId));
        }
        headers.setContentType(MediaType.APPLICATION_JSON);
        String reply = rest.exchange(path, method, new HttpEntity<>(body == null ? null : JSON.toJSONString(body), headers),
                String.class).getBody();
        return JSON.parseObject(reply);
    }

    protected JSONObject get(Integer userId, String path) {
        return call(userId, HttpMethod.GET, path, null);
    }

    protected JSONObject post(Integer userId, String path, Object body) {
        return call(userId, HttpMethod.POST, path, body);
    }

    /** Posts the app's form {@code jsonStr} to a mobileTrainingPaper path as the user. */
    protected void submit(int user, String path, Object json) {
        // Unlike call, the body is form-encoded, with one field, jsonStr, holding the JSON text;
        // the reply is dropped.
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("jsonStr", JSON.toJSONString(json));
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(user));
        rest.postForObject("/training/mobileTrainingPaper/" + path, new HttpEntity<>(form, headers), String.class);
    }

    /** Posts the bytes as multipart part "file" named fileName (with the other form fields) as user userId. */
    protected JSONObject upload(Integer userId, String path, String fileName, byte[] bytes) {
        HttpHeaders headers = new HttpHeaders();
        if (userId != null) {
            headers.set("Ovo-Authorization", String.valueOf(userId));
        }
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource has no file name of its own, and Spring writes a multipart part as a
        // file only when the resource gives one, so getFilename is overridden.
        form.add("file", new ByteArrayResource(bytes) {
            @Override
            public String getFilename() {
                return fileName;
            }
        });
        return JSON.parseObject(rest.postForObject(path, new HttpEntity<>(form, headers), String.class));
    }
}
