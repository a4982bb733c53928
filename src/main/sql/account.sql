-- account.sql : the account-set schema and the seed rows both templates share; the build runs it
-- before template.sql or template2013.sql, which add each accounting system's own chart and categories.
-- ===================================================================================
-- Schema
-- Types: ids/flags INTEGER, money REAL, dates TEXT 'yyyy-MM-dd', account codes TEXT.
-- ===================================================================================

-- Account-set header. Empty in the template: InitAccount.CreateNewDB inserts the only row.
CREATE TABLE TBL_AccountWrapInfo (
    AWI_AccountWrapId     INTEGER PRIMARY KEY AUTOINCREMENT,
    AWI_AccountWrapName   TEXT,     -- company / account-set name
    AWI_BWBCode           TEXT,     -- base currency code ('RMB')
    AWI_BWBName           TEXT,     -- base currency name ('人民币')
    AWI_ZTQYRQ            TEXT,     -- start date 'yyyy-MM-01'
    AWI_CreateDate        TEXT,     -- creation date 'yyyy-MM-dd'
    AWI_Version           TEXT,     -- '1'
    AWI_Enter             TEXT,     -- voucher "entered by" name  ('' until set in AccountManageForm)
    AWI_Checked           TEXT,     -- voucher "checked by" name  ('' until set)
    AWI_Post              TEXT,     -- voucher "posted by" name   ('' until set)
    AWI_PwdLockingStatus  INTEGER,  -- 0
    AWI_FeedbackEmail     TEXT,
    AWI_Pwd               TEXT,
    AWI_RateRootIn        INTEGER,  -- 1 only in a set made by year-end carry-over (EACommon.IsYearAccount)
    AWI_KJZD              INTEGER   -- accounting system: 3 = 2007 standard, 4 = 2013 small-enterprise standard
);

-- Accounting periods: months 1..12. Flag 0 = open, 1 = closed (or before the start month).
CREATE TABLE TBL_Range (
    Range  INTEGER PRIMARY KEY,     -- month number; rowid order makes "where Flag=0 limit 1" return the lowest month
    Flag   INTEGER NOT NULL DEFAULT 0
);

-- Cash (type 1) and bank (type 0) accounts.
CREATE TABLE TBL_CMPAccount (
    CMP_AccountId    INTEGER PRIMARY KEY AUTOINCREMENT,
    CMP_AccountName  TEXT,
    CMP_AccountType  INTEGER,       -- 1 = cash (现金), 0 = bank (银行)
    CMP_StartMoney   REAL,          -- opening balance
    CMP_Remark       TEXT,
    CMP_AccountCode  TEXT           -- ledger sub-account code: '1001xx' (cash) / '1002xx' (bank)
);

-- Income (type 0) / expense (type 1) entries.
CREATE TABLE TBL_GatheringPayment (
    TGP_GatheringPaymentId            INTEGER PRIMARY KEY AUTOINCREMENT,
    TGP_GatheringPaymentType          INTEGER,  -- 0 = income (收入), 1 = expense (支出)
    TGP_Money                         REAL,
    TGP_BillPhotoPath                 TEXT,     -- photo file path ('' when none)
    TGP_CMPAccountId                  INTEGER,  -- -> TBL_CMPAccount.CMP_AccountId
    TGP_GatheringPaymentTypeId        INTEGER,  -- -> TBL_GatheringPaymentType
    TGP_GatheringPaymentTypeDetailId  INTEGER,  -- -> TBL_GatheringPaymentTypeDetail (NULL or '' = none)
    TGP_Explanation                   TEXT,
    TGP_Date                          TEXT,     -- 'yyyy-MM-dd'
    TGP_CustomerId                    INTEGER,  -- -> TBL_Customer.CTM_Id ('' = none)
    TGP_ReceivablePayableId           INTEGER,  -- -> TBL_ReceivablePayable ('' = not linked)
    TGP_Attachment                    INTEGER,  -- number of attached documents
    TGP_MasterId                      INTEGER   -- voucher made at month end -> TBL_BillMaster.VCH_MasterId
);

-- Transfers between two TBL_CMPAccount rows.
CREATE TABLE TBL_CMPAccountTransfer (
    CAT_AccountTransferId   INTEGER PRIMARY KEY AUTOINCREMENT,
    CAT_Date                TEXT,     -- 'yyyy-MM-dd'
    CAT_AccountTransferOut  INTEGER,  -- paying CMP_AccountId
    CAT_AccountTransferIn   INTEGER,  -- receiving CMP_AccountId
    CAT_Money               REAL,
    CAT_Remark              TEXT,
    CAT_Attachment          INTEGER,
    CAT_BillPhotoPath       TEXT,
    CAT_MasterId            INTEGER   -- voucher made at month end
);

-- Receivables (type 0) / payables (type 1).
CREATE TABLE TBL_ReceivablePayable (
    TRP_ReceivablePayableId           INTEGER PRIMARY KEY AUTOINCREMENT,
    TRP_ReceivablePayableType         INTEGER,  -- 0 = receivable (应收), 1 = payable (应付)
    TRP_Money                         REAL,
    TRP_GatheringPaymentTypeId        INTEGER,
    TRP_GatheringPaymentTypeDetailId  INTEGER,  -- NULL or '' = none
    TRP_Explanation                   TEXT,
    TRP_Date                          TEXT,     -- 'yyyy-MM-dd'
    TRP_CustomerId                    INTEGER,  -- '' = none
    TRP_Attachment                    INTEGER,
    TRP_MasterId                      INTEGER
);

-- Income / expense categories (fixed list: no code inserts into this table).
CREATE TABLE TBL_GatheringPaymentType (
    GPT_GatheringPaymentTypeId    INTEGER PRIMARY KEY AUTOINCREMENT,
    GPT_GatheringPaymentTypeName  TEXT,
    GPT_GatheringPaymentType      INTEGER,  -- 0 = income, 1 = expense
    GPT_AccountCode               TEXT      -- ledger account the month-end voucher posts to (-> TBL_Account.ACC_Code)
);

-- User-defined sub-categories (SortSonManager).
CREATE TABLE TBL_GatheringPaymentTypeDetail (
    GPT_GatheringPaymentTypeDetailId    INTEGER PRIMARY KEY AUTOINCREMENT,
    GPT_GatheringPaymentTypeDetailName  TEXT,
    GPT_GatheringPaymentTypeId          INTEGER   -- parent category
);

-- Customers (CustomerManageForm).
CREATE TABLE TBL_Customer (
    CTM_Id    INTEGER PRIMARY KEY AUTOINCREMENT,
    CTM_Name  TEXT
);

-- Currencies for the calculator's conversion (SelectRate / numSelectRate / AllRate).
CREATE TABLE TBL_Rate (
    RAT_Code     TEXT PRIMARY KEY,  -- ISO code, 'CNY' is flagged specially
    RAT_Name     TEXT,
    RAT_Date     TEXT,              -- only named in unused column arrays
    RAT_Rate     REAL,              -- only named in unused column arrays
    RAT_InPhase  INTEGER,           -- only named in unused column arrays
    RAT_IsUsed   INTEGER            -- 1 = in the "common currencies" list
);

-- Chart of accounts (ledger subjects).
CREATE TABLE TBL_Account (
    ACC_Code          TEXT PRIMARY KEY,
    ACC_Name          TEXT,
    ACC_JC            INTEGER,   -- level (1 = top, 2 = sub-account added by SetAddAccount)
    ACC_Type          INTEGER,   -- class (never read; seeds use the first digit of the code)
    ACC_WBHS          INTEGER,   -- never read (SetAddAccount writes 3)
    ACC_BZ            TEXT,      -- currency, 'RMB'
    ACC_JD            INTEGER,   -- balance direction: 1 = debit, 2 = credit (any other value breaks closing)
    ACC_Quantity      INTEGER,   -- never read (0)
    ACC_FZHS          TEXT,      -- never read ('00000')
    ACC_FixedAccount  INTEGER,   -- never read
    ACC_Name_Detail   TEXT,      -- full name, e.g. '库存现金-<name>'
    ACC_PhoneInit     INTEGER    -- never read (1 for rows added on the phone)
);

-- Monthly balances per account. COLUMN ORDER IS FIXED: AccountManageForm.scnewaccount reads
-- "select *" by position (0,1,6,7,12,13,18,19).
CREATE TABLE TBL_Rest (
    RST_Serial            INTEGER PRIMARY KEY AUTOINCREMENT,  -- 0
    RST_AccId             TEXT,     -- 1  account code (= TBL_Account.ACC_Code)
    RST_DebitAmountQC     REAL,     -- 2  opening debit
    RST_CreditAmountQC    REAL,     -- 3  opening credit
    RST_DebitAmountBQ     REAL,     -- 4  period debit
    RST_CreditAmountBQ    REAL,     -- 5  period credit
    RST_DebitAmountQM     REAL,     -- 6  closing debit
    RST_CreditAmountQM    REAL,     -- 7  closing credit
    RST_CurrencyDebitQC   REAL,     -- 8
    RST_CurrencyCreditQC  REAL,     -- 9
    RST_CurrencyDebitBQ   REAL,     -- 10
    RST_CurrencyCreditBQ  REAL,     -- 11
    RST_CurrencyDebitQM   REAL,     -- 12
    RST_CurrencyCreditQM  REAL,     -- 13
    RST_QuantityDebitQC   REAL,     -- 14
    RST_QuantityCreditQC  REAL,     -- 15
    RST_QuantityDebitBQ   REAL,     -- 16
    RST_QuantityCreditBQ  REAL,     -- 17
    RST_QuantityDebitQM   REAL,     -- 18
    RST_QuantityCreditQM  REAL,     -- 19
    RST_Range             INTEGER   -- 20 month (0 = opening of a carried-over year, 1..12)
);

-- Voucher headers. COLUMN ORDER IS FIXED: SetMonthlyTreatment(.4).SetingStrings reads
-- "select *" by position: 1 = VCH_MasterId, 4 = attachment count, 7 = date 'yyyy-MM-dd'.
CREATE TABLE TBL_BillMaster (
    VCH_BillType     INTEGER,                            -- 0  (always 4)
    VCH_MasterId     INTEGER PRIMARY KEY AUTOINCREMENT,  -- 1
    VCH_No           INTEGER,                            -- 2  voucher number within the month
    VCH_Status       INTEGER,                            -- 3  (always 2)
    VCH_Attachment   INTEGER,                            -- 4
    VCH_Enter        TEXT,                               -- 5
    VCH_Checked      TEXT,                               -- 6
    VCH_EnterDate    TEXT,                               -- 7  last day of the period, 'yyyy-MM-dd'
    VCH_Post         TEXT,                               -- 8
    VCH_RedBlue      INTEGER,                            -- 9
    VCH_ServiceID    INTEGER,                            -- 10
    VCH_AutoBillID   INTEGER,                            -- 11
    VCH_WasteBookID  TEXT                                -- 12 source: '1-<transferId>', '2-<paymentId>', '3-<receivableId>'
);

-- Voucher lines.
CREATE TABLE TBL_BillDetail (
    DTL_MasterId        INTEGER,   -- -> TBL_BillMaster.VCH_MasterId (sometimes inserted as quoted text)
    DTL_Explanation     TEXT,
    DTL_AccountCode     TEXT,      -- -> TBL_Account.ACC_Code (matched with LIKE 'code%')
    DTL_DebitAmount     REAL,
    DTL_CreditAmount    REAL,
    DTL_CurrencyDebit   REAL,
    DTL_CurrencyCredit  REAL,
    DTL_Rate            REAL,
    DTL_QuantityDebit   REAL,
    DTL_QuantityCredit  REAL,
    DTL_UnitPrice       REAL,
    DTL_Date            TEXT       -- 'yyyy-MM-dd' (not written by every insert)
);

-- Only ever emptied ("delete from TBL_Scratchpad" at year-end carry-over); its columns are
-- not used anywhere, the two below are placeholders.
CREATE TABLE TBL_Scratchpad (
    SCP_Id    INTEGER PRIMARY KEY AUTOINCREMENT,
    SCP_Text  TEXT
);

-- ===================================================================================
-- Seed rows common to both templates
-- ===================================================================================

-- Twelve open months. InitAccount sets Flag=1 for the months before the chosen start month.
INSERT INTO TBL_Range (Range, Flag) VALUES
  (1,0),(2,0),(3,0),(4,0),(5,0),(6,0),(7,0),(8,0),(9,0),(10,0),(11,0),(12,0);

-- Currencies. CNY and USD start in the "common" list; AllRate can add the others.
INSERT INTO TBL_Rate (RAT_Code, RAT_Name, RAT_Date, RAT_Rate, RAT_InPhase, RAT_IsUsed) VALUES
  ('CNY','人民币',NULL,NULL,NULL,1),
  ('USD','美元',NULL,NULL,NULL,1),
  ('EUR','欧元',NULL,NULL,NULL,0),
  ('HKD','港币',NULL,NULL,NULL,0),
  ('JPY','日元',NULL,NULL,NULL,0),
  ('GBP','英镑',NULL,NULL,NULL,0);
