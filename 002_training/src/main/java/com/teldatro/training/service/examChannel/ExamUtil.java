/*
 * Shared helpers for exam statistics: a static percentage calculation and a static sort for item
 * analysis rows. An instance method also turns a question type code into a label from the Spring
 * MessageSource for the given locale. Only that label method uses the injected MessageSource,
 * which is why callers reach it through the bean.
 */
package com.teldatro.training.service.examChannel;

import com.teldatro.training.enums.QuestionType;
import com.teldatro.training.vo.PaperManagementItemAnalysisVo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class ExamUtil {

    @Autowired
    private MessageSource messageSource;

    // 两个整数相除并乘以100（百分比），返回BigDecimal，四舍五入至两位小数；分母为0时返回null
    public static BigDecimal divideIntegers(Integer numerator, Integer denominator) {
        if (denominator == 0) {
            return null;
        }

        // 将int转换为BigDecimal
        BigDecimal bdNumerator = new BigDecimal(numerator);
        BigDecimal bdDenominator = new BigDecimal(denominator);

        // 设置精度为2，并采用四舍五入策略
        int scale = 2;
        // Multiplying by 100 before dividing makes the two decimals belong to the percentage: 2
        // and 3 give 200/3 = 66.666…, rounded HALF_UP to 66.67.
        RoundingMode roundingMode = RoundingMode.HALF_UP;

        // 直接调用带有精度和舍入模式的 divide 方法
        return bdNumerator.multiply(new BigDecimal(100)).divide(bdDenominator, scale, roundingMode);
    }

    /**
     * Orders by answerRightRate ascending with null rates last. Reversing for "desc" also reverses
     * the null handling, so null rates come first; any other sortOrder, null included, keeps
     * ascending order. The stream sort is stable and returns a new list.
     */
    public static List<PaperManagementItemAnalysisVo> sortItemAnalysisVoList(List<PaperManagementItemAnalysisVo> list, String sortOrder) {
        // 创建基础比较器
        Comparator<PaperManagementItemAnalysisVo> comparator = Comparator
                .comparing(PaperManagementItemAnalysisVo::getAnswerRightRate, Comparator.nullsLast(Comparator.naturalOrder()));

        // 如果传入的是 "desc"，则反转比较器，实现降序
        if ("desc".equalsIgnoreCase(sortOrder)) {
            comparator = comparator.reversed();
        }

        // 执行排序并收集结果
        return list.stream().sorted(comparator).collect(Collectors.toList());
    }

    public String getTypeDesc(Integer questionType, Locale locale) {
        String typeName = "";
        // A code matching none of the five enum constants leaves the empty string as the result
        // instead of a message.
        if (questionType == QuestionType.DANXUAN.getCode()) typeName = messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale);
        else if (questionType == QuestionType.DUOXUAN.getCode()) typeName = messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale);
        else if (questionType == QuestionType.PANDUAN.getCode()) typeName = messageSource.getMessage("training.user.details.trueOrFalseQuestions", null, locale);
        else if (questionType == QuestionType.TINKONG.getCode()) typeName = messageSource.getMessage("training.user.details.fillBlankQuestion", null, locale);
        else if (questionType == QuestionType.WENDA.getCode()) typeName = messageSource.getMessage("training.user.details.essayQuestion", null, locale);
        return typeName;
    }

}
