CREATE TABLE IF NOT EXISTS sys_config (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  code VARCHAR(100) NOT NULL,
  value TEXT
);

CREATE TABLE IF NOT EXISTS sys_email_sent_config (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  from_account VARCHAR(255),
  from_account_name VARCHAR(255),
  password VARCHAR(255),
  smtp_host VARCHAR(255),
  smtp_auth INT,
  transport_protocol VARCHAR(50),
  add_user BIGINT,
  add_ip VARCHAR(64),
  add_time DATETIME,
  modify_user BIGINT,
  modify_ip VARCHAR(64),
  modify_time DATETIME
);

CREATE TABLE IF NOT EXISTS sys_email_sent_record (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  email_config_id BIGINT,
  from_account VARCHAR(255),
  from_account_name VARCHAR(255),
  users TEXT,
  bcc_users TEXT,
  subject TEXT,
  content LONGTEXT,
  send_date DATETIME,
  send_type VARCHAR(100),
  status INT,
  error_code VARCHAR(100),
  error_msg TEXT,
  error_number INT,
  callback_mq VARCHAR(255),
  add_ip VARCHAR(64),
  add_time DATETIME
);

CREATE TABLE IF NOT EXISTS sys_email_receive_config (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  host VARCHAR(255),
  port VARCHAR(10),
  username VARCHAR(255),
  password VARCHAR(255),
  mq_notice VARCHAR(255),
  add_user BIGINT,
  add_ip VARCHAR(64),
  add_time DATETIME,
  modify_user BIGINT,
  modify_ip VARCHAR(64),
  modify_time DATETIME
);

CREATE TABLE IF NOT EXISTS sys_email_receive_record (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  uid BIGINT,
  subject TEXT,
  receive_account VARCHAR(255),
  send_account VARCHAR(255),
  send_date DATETIME,
  content LONGTEXT,
  attachs TEXT,
  callback_mq VARCHAR(255),
  add_time DATETIME
);

CREATE TABLE IF NOT EXISTS sys_email_template (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  code VARCHAR(100),
  subject TEXT,
  content LONGTEXT,
  type VARCHAR(20),
  notification_object INT,
  email_config_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS sys_email_unsubscribe (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  from_account VARCHAR(255),
  to_account VARCHAR(1000),
  add_time DATETIME
);
