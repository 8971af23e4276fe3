-- Server database of the TAFF server (MariaDB): load into the database named in server.ini
CREATE TABLE IF NOT EXISTS device (
	taff_id VARCHAR(20) NOT NULL PRIMARY KEY,
	ip_address VARCHAR(15) NOT NULL DEFAULT '',
	hw_model VARCHAR(30) NOT NULL DEFAULT '',
	serial_rd VARCHAR(30) NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS employee (
	device_code VARCHAR(20) NOT NULL,
	employee_code VARCHAR(20) NOT NULL,
	name VARCHAR(100) NOT NULL DEFAULT '',
	card_serial_number VARCHAR(30) NOT NULL DEFAULT '',
	user_type VARCHAR(10) NOT NULL DEFAULT '0',
	identify_mode VARCHAR(10) NOT NULL DEFAULT '8',
	last_updated VARCHAR(19) NOT NULL DEFAULT '',
	pin VARCHAR(20) NOT NULL DEFAULT '',
	PRIMARY KEY (device_code, employee_code)
);

-- requests of the Browser and their answers
CREATE TABLE IF NOT EXISTS dbresult (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	running_code VARCHAR(100) NOT NULL,
	door_id VARCHAR(20) NOT NULL,
	ip_address VARCHAR(15) NOT NULL DEFAULT '',
	server_ip VARCHAR(15) NOT NULL DEFAULT '',
	act_request VARCHAR(2) NOT NULL DEFAULT '',
	data_request TEXT NOT NULL DEFAULT '',
	act_response VARCHAR(2) NOT NULL DEFAULT '',
	data_response MEDIUMTEXT NOT NULL DEFAULT ''
);
