package app.myreport

import app.proto.Report

/** A row of the user's reports: the report message it shows (opened by ViewJumpManager.openReportDetail). */
class ReportData(val report: Report)
