/*
 * Starts a second, non-web Spring context that acts as a caller and reaches the services only
 * through the Feign interfaces. Simple discovery points teldatro-training at this test server's
 * port and teldatro-training-export at the stubs URL. The training test binds a mock request
 * holding CLERK's token to the thread before calling, so the forwardToken interceptor can copy the
 * header, and unbinds it in finally. The export test first builds a project, a shift and two
 * learners through the admin API. It then reads the sheets that the export answers with, by URL,
 * through column.
 */
package com.teldatro.training.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.openfeign.support.ResponseEntityDecoder;
import org.springframework.cloud.openfeign.support.SpringDecoder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.alibaba.excel.EasyExcel;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.api.TrainingConfigApi;
import com.teldatro.training.api.TrainingViewTimeApi;
import com.teldatro.training.export.api.TrainingExportExcelOldApi;
import com.teldatro.training.model.ClientInfo;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.StudentReportRequestVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import feign.RequestInterceptor;
import feign.codec.Decoder;

/** Calls the program and the export stand-in through 003_api's and 006_api's interfaces, created by Feign in a caller's own context. */
class ClientLibrariesTest extends JobTestSupport {

    @LocalServerPort
    int port;

    @Value("${stubs.url}")
    String stubsUrl;

    @Test
    void trainingServiceLibrary() {
        // The nanoTime suffix keeps the title unique, so the id lookup by title finds exactly one
        // row; queryForObject would throw on zero or several.
        String title = "lib-course-" + System.nanoTime();
        post(ADMIN, "/training/training/saveTraining?title=" + title, null);
        int training = jdbc.queryForObject("select id from is_training where title = ?", Integer.class, title);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Ovo-Authorization", String.valueOf(CLERK));
        // The request is bound to this thread, where forwardToken reads it for each Feign call.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try (ConfigurableApplicationContext caller = caller(TrainingCaller.class)) {
            TrainingConfigApi config = caller.getBean(TrainingConfigApi.class);
            config.updateCollect(training);
            // Once the clerk collects the course, its collect state is true and it appears within
            // the first 100 collected courses.
            assertTrue(config.getTrainingCollectState(training).getData());
            assertTrue(config.getCollect(1, 100).getData().getContent().stream().anyMatch(t -> title.equals(t.getTitle())));
            TrainingUserViewTimeVo view = new TrainingUserViewTimeVo();
            view.setUserId(CLERK);
            view.setTrainingIdList(List.of(training));
            // The clerk has never viewed the new course, so the finished count is 0.
            assertEquals(0, caller.getBean(TrainingViewTimeApi.class).selectIsFinishView(view).getData());
        } finally {
            // The reset keeps the mock request from leaking into later tests that run on this
            // thread.
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void exportServiceLibrary() throws Exception {
        String name = "新员工班-" + System.nanoTime();
        int project = post(ADMIN, "/training/learn/saveLearnProject", Map.of("projectName", name, "projectType", 1)).getIntValue("data");
        int shift = post(ADMIN, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("projectId", project, "enterpriseId", 1,
                "shiftName", name, "groupName", "g1", "status", 2)).getIntValue("data");
        // Users 3 and 4 join the shift; they are the values the userId column must hold.
        post(ADMIN, "/training/trainingLearnUser/addTrainingLearnUser?learnStatus=2&passStatus=0&enterpriseId=1&executorId=1&operate=1&shiftId="
                + shift + "&userId=3,4", null);
        // The property is set before the caller context starts.
        System.setProperty("stubs.training-url", "http://127.0.0.1:" + port);
        Users user = new Users();
        user.setId(ADMIN);
        user.setGroupId(1);
        try (ConfigurableApplicationContext caller = caller(ExportCaller.class)) {
            TrainingExportExcelOldApi export = caller.getBean(TrainingExportExcelOldApi.class);
            StudentReportRequestVo report = new StudentReportRequestVo();
            report.setUser(user);
            report.setShiftName(name);
            report.setGroupName("g1");
            // The export answers with a sheet URL in data; column downloads it and collects the
            // userId column.
            assertEquals(Set.of("3", "4"), column(String.valueOf(export.selectStudentReportByExcel(report).getData()), "userId"));
            ClientInfo client = new ClientInfo();
            client.setUser(user);
            String today = LocalDate.now().toString();
            // Today serves as both date bounds, so the shift created above falls in range, and the
            // shiftName column holds only that one name.
            assertEquals(Set.of(name), column(String.valueOf(export.selectLearnByExcel(today, today, name, 2, client).getData()), "shiftName"));
        }
    }

    /** The values of one column of the sheet at the URL. */
    private static Set<String> column(String url, String title) {
        // headRowNumber(0) returns the header row as data, so its titles can be searched; each row
        // is a map from column index to cell text.
        List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(new RestTemplate().getForObject(url, byte[].class)))
                .sheet().headRowNumber(0).doReadSync();
        // orElseThrow fails the test when no header cell equals the title.
        int index = rows.get(0).entrySet().stream().filter(e -> title.equals(e.getValue())).findFirst().orElseThrow().getKey();
        // Numeric cells can come back as text such as "3.0", which becomes "3" here; the set also
        // collapses duplicate values.
        return rows.stream().skip(1).map(row -> row.get(index)).map(v -> v.replaceFirst("\\.0$", "")).collect(Collectors.toSet());
    }

    private ConfigurableApplicationContext caller(Class<?> configuration) {
        // The caller needs no database or Kafka, so it excludes the DataSource, Kafka and
        // MyBatis-Plus autoconfigurations and loads its own config name.
        return new SpringApplicationBuilder(configuration).web(WebApplicationType.NONE).run(
                "--spring.config.name=client-libraries-test", "--spring.application.name=caller",
                "--spring.autoconfigure.exclude=org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration,"
                        + "org.springframework.boot.autoconfigure.kafka.KafkaAutoConfiguration,"
                        + "com.baomidou.mybatisplus.autoconfigure.MybatisPlusAutoConfiguration,"
                        + "com.github.yulichang.autoconfigure.MybatisPlusJoinAutoConfiguration",
                "--spring.cloud.discovery.client.simple.instances.teldatro-training[0].uri=http://127.0.0.1:" + port,
                "--spring.cloud.discovery.client.simple.instances.teldatro-training-export[0].uri=" + stubsUrl);
    }

    /** A service calling this program, set up as the README's 003_api example. */
    @EnableAutoConfiguration
    @EnableFeignClients(basePackages = "com.teldatro.training.api")
    static class TrainingCaller {

        @Bean
        Decoder feignDecoder(ObjectMapper mapper) {
            MappingJackson2HttpMessageConverter json = new MappingJackson2HttpMessageConverter(mapper);
            json.setSupportedMediaTypes(List.of(MediaType.APPLICATION_JSON, MediaType.TEXT_HTML));
            return new ResponseEntityDecoder(new SpringDecoder(() -> new HttpMessageConverters(false, List.of(json))));
        }

        @Bean
        RequestInterceptor forwardToken() {
            return template -> {
                ServletRequestAttributes in = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
                // With no request bound to the thread, the call goes out without the header.
                if (in != null) {
                    template.header("Ovo-Authorization", in.getRequest().getHeader("Ovo-Authorization"));
                }
            };
        }
    }

    /** A service calling the export service, as the README's 006_api example. */
    @EnableAutoConfiguration
    @EnableFeignClients(basePackages = "com.teldatro.training.export.api")
    static class ExportCaller {
    }
}
