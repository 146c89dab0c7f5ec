/*
 * Describes the holiday query for a date range: ReqBody holds startDate and endDate as strings,
 * and ResBody returns an isSuccess flag, a description and a HolidayModel list.
 */
package com.fenmebex.yichang.webservice.commonhandler;

import com.fenmebex.yichang.webservice.BaseHandler;

import java.util.List;

public class GetHoliday extends BaseHandler {

    public GetHoliday() {
    }

    public static class ReqBody {
        public String startDate;
        /**
         * Both ends are plain strings; nothing here checks their format or that startDate comes
         * before endDate.
         */
        public String endDate;

        public ReqBody() {
        }
    }

    public static class ResBody {
        /**
         * isSuccess : 0
         * description : string
         * holidayList : [{"holidayDate":"string","holidayName":"string","restDays":["string"]}]
         */

        public String isSuccess;
        public String description;
        public List<HolidayModel> holidayList;

        public ResBody() {
        }
    }

    public static class HolidayModel {
        /**
         * holidayDate : string
         * holidayName : string
         * restDays : ["string"]
         */

        public String holidayDate;
        public String holidayName;
        /**
         * Each holiday can list several rest days as strings, so one holidayDate may map to
         * multiple restDays entries.
         */
        public List<String> restDays;

        public HolidayModel() {
        }
    }
    @Override
    public String getModulePath() {
        return "/common/getholiday";
    }
}
