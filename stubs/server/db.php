<?php
// Stand-in for the app's server, which can't be had here (stubs/, see README.md): runs the posted
// `query` on MariaDB, binding the values of a posted `params` JSON array to its ? marks.
mysqli_report(MYSQLI_REPORT_ERROR | MYSQLI_REPORT_STRICT);

$db = new mysqli('localhost', 'app', 'app', 'exam');
$db->set_charset('utf8mb4');

function run_query() {
    global $db;
    $statement = $db->prepare($_POST['query']);
    $params = json_decode($_POST['params'] ?? '[]', true) ?: [];
    if ($params) {
        $statement->bind_param(str_repeat('s', count($params)), ...array_map('strval', $params));
    }
    $statement->execute();
    return $statement;
}
