/*
 * Turns a "yyyy-MM-dd HH:mm" string into a label for its day. The public method parses the string
 * and asks the private helper how many calendar days the date lies before now. It maps 0, 1 and 2
 * to today, yesterday and the day before, and any other count to the Chinese weekday name. Only
 * calendar days count, so the time of day never changes the result.
 */
package qi.saoma.com.newbarcodereader.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TimeUtil {

    companion object {

        //获取指定时间是周几

        private val weeks = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

        /**
         * A string that does not match the pattern throws ParseException, which is caught and
         * logged instead of propagating.
         */
        fun getWeekByDateString(date: String): String {
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                val timeToTransform = sdf.parse(date)
                val currentTime = Date()

                // A future date gives a negative status and, like differences above 2, falls
                // through to the weekday name.
                val status = calculateDayStatus(currentTime, timeToTransform)
                when (status) {
                    0 -> return "今天"
                    1 -> return "昨天"
                    2 -> return "前天"
                    else -> {
                        // 获取指定时间是周几
                        val calendar = Calendar.getInstance()
                        calendar.time = timeToTransform
                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1
                        // indexes weeks directly; Saturday gives 6.
                        var index = calendar.get(Calendar.DAY_OF_WEEK) - 1
                        // 索引等于-1，设置为周日
                        if (index < 0) {
                            index = 0
                        }
                        return weeks[index]
                    }
                }


            } catch (e: ParseException) {
                e.printStackTrace()
                return ""
            }

        }

        //判断指定时间  比  当前时间   早、晚、还是当天（跨年按天数计）
        private fun calculateDayStatus(currentTime: Date?, timeToTransform: Date?): Int {
            // If either date is null the result stays 3, and the caller answers with a weekday as
            // for any older date.
            var status = 3
            if (currentTime != null && timeToTransform != null) {

                val calendar = Calendar.getInstance()
                calendar.time = currentTime
                val current_dayForYear = calendar.get(Calendar.DAY_OF_YEAR)
                val current_year = calendar.get(Calendar.YEAR)

                calendar.time = timeToTransform
                val newTime_dayForYear = calendar.get(Calendar.DAY_OF_YEAR)
                // Each year from the target's up to the current one adds its length in days, so
                // December 31 against January 1 of the next year gives 1.
                status = current_dayForYear - newTime_dayForYear
                while (calendar.get(Calendar.YEAR) < current_year) {
                    status += calendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                    calendar.add(Calendar.YEAR, 1)
                }
            }
            return status
        }
    }

}
