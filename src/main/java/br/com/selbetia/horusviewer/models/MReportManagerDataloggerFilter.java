package br.com.selbetia.horusviewer.models;

import java.util.List;
import java.util.Map;

/**
 * Body of the datalogger query: a period and, per equipment id, the equipment data ids to read.
 */
public class MReportManagerDataloggerFilter {
    private String InitialDate;
    private String EndDate;
    private Map<String, List<String>> EquipmentAndEquipmentDataIds;

    public void setInitialDate(String initialDate) {
        InitialDate = initialDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public void setEquipmentAndEquipmentDataIds(Map<String, List<String>> equipmentAndEquipmentDataIds) {
        EquipmentAndEquipmentDataIds = equipmentAndEquipmentDataIds;
    }
}
